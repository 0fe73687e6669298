/*
 * Keeps process-wide shared state for the app's activities, reachable from anywhere through the
 * static getAppicationDataContext accessor. onCreate first stores the instance, then starts the
 * Kakao SDK, the image loader and Metaps, so the Kakao adapter can already read the instance back
 * when the SDK asks for a context. Screens pass data to each other through the fields: activity
 * lists, upload lists whose items can be flagged as deleted, a selected category list, and the
 * inputs of a group, meet, notice or album being created or edited. Lists and beans stay null
 * until their init method or setter runs, and add or remove calls fail before that.
 */
package kr.bralevex.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.metaps.common.Metaps;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.FileBean;
import kr.bralevex.ucanet.beans.GroupAlbumBean;
import kr.bralevex.ucanet.beans.MeetBean;
import kr.bralevex.ucanet.beans.NoticeBean;
import kr.bralevex.ucanet.beans.PictureBean;
import kr.bralevex.ucanet.beans.VideoBean;

/**
 * All fields live only in memory for the life of the process, and nothing in this class writes
 * them anywhere, so every value returns to its default or null when the process is recreated.
 */
public class ApplicationData extends Application {

    /**
     * Each of the three activity lists is null until its init or set method runs, so calling its
     * add method first throws NullPointerException.
     */
    private ArrayList<Activity> actAllList;             // 전체 액티비티 리스트
    private ArrayList<Activity> actIntroList;           // 인트로 액티비티 리스트
    private ArrayList<Activity> actPartList;            // 일반 액티비티 리스트

    private Locale deviceLocale;                        // locale 정보

    private boolean isIcon;                             // 아이콘 변경시
    private boolean isCamera;                           // 사진 찍기

    private boolean popupShow = false;                  // 광고 팝업 체크


    /**
     * Items flagged with isDelete stay in the upload lists; only the size methods leave them out
     * of the count.
     */
    private ArrayList<AlbumImageBean> UploadData;   // upload 이미지 배열
    private ArrayList<AlbumImageBean> UploadData2;  // upload 이미지 배열
    private ArrayList<FileBean> UploadData3;        // upload 파일 배열
    private ArrayList<VideoBean> UploadVideoData;   // upload 영상 배열

    /**
     * Null until initSelectCategory or setSelectCategory runs; addSelectCategory and
     * removeSelectCategory need one of those calls first.
     */
    private ArrayList<CategoryBean> SelectCategory; // 선택된 카테고리 리스트
    private String join_password;   // sign-up password, kept in memory only

    private String tag1;        // 태그1
    private String tag2;        // 태그2
    private String tag3;        // 태그3

    private boolean facility;   // 시설 대관

    // 출석관련
    private int join_reg;
    private String reg_text;    // 위치 원거리체크

    // 유료관련
    private boolean free;       // 무료 체크
    private int pay_code;       // 결제 코드
    private String bank_code;   // 은행 코드
    private String account_number;  // 계좌 번호
    private String account_name;    // 예금주

    // 모임입력
    private String group_title;         // 그룹 제목
    private String group_level_code;

    private boolean accept;             // 가입 승인 여부
    private boolean join_member;
    private int group_character;
    private String group_code;          // 유저가 선택한 카테고리 코드
    private int group_level;            // 유저가 선택한 단계
    private String group_country;       // 나라정보
    private String group_location;      // 지역정보
    private boolean group_age_yon;      // 나이제한
    /**
     * The age bounds default to 0, and nothing here checks that the start is at most the end or
     * that group_age_yon is set.
     */
    private int group_age_str;          // 연령1
    private int group_age_end;          // 연령2
    private String group_sex_limit;     // 성별제한
    private String group_tags;

    private PictureBean pictureBean;    // 유저가 선택한 사진
    private int pictureIndex;

    private NoticeBean noticeBean;      // 유저의 공지
    private int noticeIndex;            // 공지 선택번호

    private MeetBean meetBean;          // 모임 1단계
    private int meetIndex;              // 모임생성 선택번호
    /**
     * Created only by initMeetBean, together with meetBean, so setMeetBean alone leaves the
     * previous picture list in place.
     */
    private ArrayList<PictureBean> MeetPictureList; // 모임생성 이미지 리스트

    private GroupAlbumBean groupAlbumBean;      // 그룹 앨범
    private int groupAlbumIndex;                // 그룹 앨범 대표 인덱스
    private int groupAlbumDetailIndex;          // 그룹 상세앨범 대표 인덱스
    private boolean groupAlbumDetailDelete;     // 그룹 상세앨범 삭제 체크

    private String appVer;      // 앱 버전 체크

    private boolean groupEdit;  // 그룹 수정 체크
    private boolean meetEdit;   // 모임 수정 체크
    private boolean noticeEdit; // 공지 수정 체크
    private boolean albumEdit;  // 그룹 앨범 수정 체크

    private boolean fanReload;  // 팬 새로고침
    private boolean homeReload; // 그룹 홈  새로고침

    /**
     * Starts as an empty string, not null, so it can be compared before any push handler sets it;
     * param1 and param2 start at 0.
     */
    private String actionFlag = ""; // 푸쉬 이동 플래그
    private int param1;             // 푸쉬 이동 파라미터1
    private int param2;             // 푸쉬 이동 파라미터2


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes packed into secondary dex
        // files can load when onCreate touches the Kakao, image loader and Metaps classes.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Has to come before KakaoSDK.init, because the adapter's getApplicationContext goes
        // through getAppicationDataContext, which throws IllegalStateException while instance is
        // null.
        instance = this;

        KakaoSDK.init(new KakaoSDKAdapter());

        // Three loader threads at NORM_PRIORITY - 2, which is 5 - 2 = 3. The memory cache is
        // 1,500,000 bytes and keeps one decoded size per image. Disk cache files are named by MD5
        // hash, and debug logs are written.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                        .memoryCacheSize(1500000).denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator()).writeDebugLogs()
                        .build();

        // The shared ImageLoader must get this configuration before any screen asks it to load an
        // image; the library rejects use of an uninitialised loader.
        ImageLoader.getInstance().init(config);


        // 메탭스 초기화
        Metaps.initialize(this, getResources().getString(R.string.metaps_analytics_app_id));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only passes the change on to Application; deviceLocale is not refreshed here and keeps
        // whatever setDeviceLocale last stored.
        super.onConfigurationChanged(newConfig);
    }


    // 전체 액티비티 리스트 셋팅
    public void initActAllList() {
        // Replaces the list with a new empty one; callers still holding the old list from
        // getActAllList keep that old object.
        actAllList = new ArrayList<>();
    }

    public ArrayList<Activity> getActAllList() {
        return actAllList;
    }

    /**
     * Appends without checking for duplicates, and the list keeps each Activity referenced until
     * the list is replaced.
     */
    public void addActAllList(Activity actAllList) {
        this.actAllList.add(actAllList);
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to it show up here
     * as well.
     */
    public void setActAllList(ArrayList<Activity> actAllList) {
        this.actAllList = actAllList;
    }


    // 인트로 액티비티 리스트 셋팅
    public void initActIntroList() {
        actIntroList = new ArrayList<>();
    }

    public void setActIntroList(ArrayList<Activity> actIntroList) {
        this.actIntroList = actIntroList;
    }

    public ArrayList<Activity> getActIntroList() {
        return actIntroList;
    }

    public void addActIntroList(Activity actIntroList) {
        this.actIntroList.add(actIntroList);
    }


    // 일반 액티비티 리스트 셋팅
    public void initActPartList() {
        actPartList = new ArrayList<>();
    }

    public void setActPartList(ArrayList<Activity> actPartList) {
        this.actPartList = actPartList;
    }

    public ArrayList<Activity> getActPartList() {
        return actPartList;
    }

    public void addActPartList(Activity actPartList) {
        this.actPartList.add(actPartList);
    }


    /**
     * Stores the given list object itself; passing null brings back the state from before
     * initSelectCategory.
     */
    public void setSelectCategory(ArrayList<CategoryBean> selectCategory) {
        SelectCategory = selectCategory;
    }

    // 광고 팝업 체크
    public boolean isPopupShow() {
        // Starts false and changes only through setPopupShow.
        return popupShow;
    }

    public void setPopupShow(boolean popupShow) {
        this.popupShow = popupShow;
    }

    public Locale getDeviceLocale() {
        return deviceLocale;
    }

    public void setDeviceLocale(Locale deviceLocale) {
        this.deviceLocale = deviceLocale;
    }

    public void initUploadData(){ UploadData = new ArrayList<AlbumImageBean>();}
    public ArrayList<AlbumImageBean> getUploadData(){return UploadData;}
    // 삭제 표시된 항목을 뺀 개수
    public int getUploadSize(){
        // Starts from the full size and subtracts one for each flagged item; for example, 5 items
        // with 2 flagged gives 5 - 2 = 3. Throws NullPointerException if initUploadData has not
        // run.
        int size = getUploadData().size();

        for(int i=0; i<getUploadData().size();i++){
            if(getUploadData().get(i).isDelete()){
                --size;
            }
        }//for

        return size;
    }
    public void setUploadData(ArrayList<AlbumImageBean> uploadData){
        this.UploadData = uploadData;
    }
    public void addUploadData(AlbumImageBean data){
        this.UploadData.add(data);
    }
    public void removeUploadData(AlbumImageBean data){
        // ArrayList.remove(Object) drops only the first element that equals the argument and
        // leaves the list as it is when nothing matches.
        this.UploadData.remove(data);
    }
    public void removeUploadData(String id){
        // Removes at most the first item whose id equals the argument; items with a null id are
        // skipped, and the break stops the loop right after the removal shifts later indexes down.
        for(int i=0; i<UploadData.size(); i++){
            if(UploadData.get(i).getId() != null && UploadData.get(i).getId().equals(id)){
                UploadData.remove(i);
                break;
            }
        }
    }

    public void initUploadData2(){ UploadData2 = new ArrayList<AlbumImageBean>();}
    public ArrayList<AlbumImageBean> getUploadData2(){return UploadData2;}
    /**
     * Counts UploadData2 the same way getUploadSize counts UploadData, leaving out items flagged
     * with isDelete.
     */
    public int getUploadSize2(){
        int size = getUploadData2().size();

        for(int i=0; i<getUploadData2().size();i++){
            if(getUploadData2().get(i).isDelete()){
                --size;
            }
        }//for

        return size;
    }
    public void setUploadData2(ArrayList<AlbumImageBean> uploadData){
        this.UploadData2 = uploadData;
    }
    public void addUploadData2(AlbumImageBean data){
        this.UploadData2.add(data);
    }
    public void removeUploadData2(AlbumImageBean data){
        this.UploadData2.remove(data);
    }
    public void removeUploadData2(String id){
        for(int i=0; i<UploadData2.size(); i++){
            if(UploadData2.get(i).getId() != null && UploadData2.get(i).getId().equals(id)){
                UploadData2.remove(i);
                break;
            }
        }
    }

    public void initUploadData3(){ UploadData3 = new ArrayList<FileBean>();}
    public ArrayList<FileBean> getUploadData3(){return UploadData3;}
    /**
     * Same count over the file list: the full size minus the files flagged with isDelete.
     */
    public int getUploadSize3(){
        int size = getUploadData3().size();

        for(int i=0; i<getUploadData3().size();i++){
            if(getUploadData3().get(i).isDelete()){
                --size;
            }
        }//for

        return size;
    }
    public void setUploadData3(ArrayList<FileBean> uploadData){
        this.UploadData3 = uploadData;
    }
    public void addUploadData3(FileBean data){
        this.UploadData3.add(data);
    }
    public void removeUploadData3(FileBean data){
        this.UploadData3.remove(data);
    }
    /**
     * Matches on file path instead of id, removes only the first match, and skips entries whose
     * path is null.
     */
    public void removeUploadData3(String filePath){
        for(int i=0; i<UploadData3.size(); i++){
            if(UploadData3.get(i).getFilePath() != null && UploadData3.get(i).getFilePath().equals(filePath)){
                UploadData3.remove(i);
                break;
            }
        }
    }


    public boolean isIcon() {
        return isIcon;
    }

    public void setIcon(boolean icon) {
        isIcon = icon;
    }


    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    // 영상 업로드
    public void initUploadVideoData(){ UploadVideoData = new ArrayList<VideoBean>(); }
    public ArrayList<VideoBean> getUploadVideoData(){ return UploadVideoData; }
    public void setUploadVideoData(ArrayList<VideoBean> uploadVideoData){
        this.UploadVideoData = uploadVideoData;
    }
    /**
     * Counts videos not flagged with isDelete; for example, 4 videos with 1 flagged gives 3.
     */
    public int getUploadVideoSize(){
        int size = getUploadVideoData().size();

        for(int i=0; i<getUploadVideoData().size();i++){
            if(getUploadVideoData().get(i).isDelete()){
                --size;
            }
        }//for

        return size;
    }
    public void addUploadVideoData(VideoBean data) {
        this.UploadVideoData.add(data);
    }
    public void removeUploadVideoData(VideoBean data) {
        this.UploadVideoData.remove(data);
    }
    public void removeUploadVideoData(long id){
        for(int i=0; i<UploadVideoData.size(); i++){
            // Entries whose video id is 0 are skipped, so a call with id 0 removes nothing;
            // otherwise the first entry with an equal id is removed.
            if(UploadVideoData.get(i).getVideoId() != 0 && UploadVideoData.get(i).getVideoId() == id){
                UploadVideoData.remove(i);
                break;
            }
        }
    }


    // 추가 카테고리
    public void initSelectCategory(){
        // Replaces any previous selection with an empty list.
        SelectCategory  = new ArrayList<CategoryBean>();
    }
    public ArrayList<CategoryBean> getSelectCategory(){
        return SelectCategory;
    }
    public void addSelectCategory(CategoryBean data){
        this.SelectCategory.add(data);
    }
    public String getJoin_password(){
        // Returns an empty string while no password has been set, so callers get "" instead of
        // null.
        return join_password == null ? "" : join_password;
    }
    public void setJoin_password(String join_password){
        this.join_password = join_password;
    }
    /**
     * Removes only the first category whose getCode() equals txt; the list is unchanged when none
     * matches.
     */
    public void removeSelectCategory(String txt){
        for(int i=0; i<SelectCategory.size(); i++){
            if(SelectCategory.get(i).getCode().equals(txt)){
                SelectCategory.remove(i);
                break;
            }
        }
    }


    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }


    // 시설대관 체크
    public boolean isFacility() {
        return facility;
    }

    public void setFacility(boolean facility) {
        this.facility = facility;
    }


    /**
     * Defaults to 0 until a screen sets it.
     */
    public int getJoin_reg() {
        return join_reg;
    }

    public void setJoin_reg(int join_reg) {
        this.join_reg = join_reg;
    }

    // 위치 원거리 체크
    public String getReg_text() {
        return reg_text;
    }

    public void setReg_text(String reg_text) {
        this.reg_text = reg_text;
    }

    // 무료 체크
    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * Defaults to 0; bank and account fields stay null until set.
     */
    public int getPay_code() {
        return pay_code;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }


    // 그룹 관련
    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public String getGroup_level_code() {
        return group_level_code;
    }

    public void setGroup_level_code(String group_level_code) {
        this.group_level_code = group_level_code;
    }

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    public boolean isJoin_member() {
        return join_member;
    }

    public void setJoin_member(boolean join_member) {
        this.join_member = join_member;
    }

    public int getGroup_character() {
        return group_character;
    }

    public void setGroup_character(int group_character) {
        this.group_character = group_character;
    }

    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public String getGroup_country() {
        return group_country;
    }

    public void setGroup_country(String group_country) {
        this.group_country = group_country;
    }

    public String getGroup_location() {
        return group_location;
    }

    public void setGroup_location(String group_location) {
        this.group_location = group_location;
    }

    public boolean isGroup_age_yon() {
        return group_age_yon;
    }

    public void setGroup_age_yon(boolean group_age_yon) {
        this.group_age_yon = group_age_yon;
    }

    public int getGroup_age_str() {
        return group_age_str;
    }

    public void setGroup_age_str(int group_age_str) {
        this.group_age_str = group_age_str;
    }

    public int getGroup_age_end() {
        return group_age_end;
    }

    public void setGroup_age_end(int group_age_end) {
        this.group_age_end = group_age_end;
    }

    public String getGroup_sex_limit() {
        return group_sex_limit;
    }

    public void setGroup_sex_limit(String group_sex_limit) {
        this.group_sex_limit = group_sex_limit;
    }

    public String getGroup_tags() {
        return group_tags;
    }

    public void setGroup_tags(String group_tags) {
        this.group_tags = group_tags;
    }


    // 사진 선택 객체 생성
    public void initPictureBean(){
        // Drops any previously selected picture in favour of a new empty bean; pictureIndex is
        // left as it was.
        pictureBean = new PictureBean();
    }
    public PictureBean getPictureBean(){
        return pictureBean;
    }
    public void setPictureBean(PictureBean pictureBean){
        this.pictureBean = pictureBean;
    }
    public int getPictureIndex(){
        return pictureIndex;
    }
    public void setPictureIndex(int pictureIndex){
        this.pictureIndex = pictureIndex;
    }

    // 공지 선택 객체
    public void initNoticeBean(){
        // Replaces the notice bean with a new empty one; noticeIndex and noticeEdit are left as
        // they were.
        noticeBean = new NoticeBean();
    }
    public NoticeBean getNoticeBean(){
        return noticeBean;
    }
    public void setNoticeBean(NoticeBean noticeBean){
        this.noticeBean = noticeBean;
    }
    public int getNoticeIndex(){
        return noticeIndex;
    }
    public void setNoticeIndex(int noticeIndex){
        this.noticeIndex = noticeIndex;
    }


    // 모임생성 1단계 객체
    public void initMeetBean(){
        // Resets both the meet bean and its picture list at once, so a new meet does not carry
        // over pictures from an earlier one.
        meetBean = new MeetBean();
        MeetPictureList = new ArrayList<PictureBean>();
    }
    public MeetBean getMeetBean(){
        return meetBean;
    }
    public void setMeetBean(MeetBean meetBean){
        this.meetBean = meetBean;
    }
    public int getMeetIndex(){
        return meetIndex;
    }
    public void setMeetIndex(int meetIndex){
        this.meetIndex = meetIndex;
    }
    public ArrayList<PictureBean> getMeetPictureList(){ return MeetPictureList; }
    public void setMeetPictureList(ArrayList<PictureBean> list){
        this.MeetPictureList = list;
    }


    // 그룹앨범 객체
    public void initGroupAlbumBean(){
        // Replaces the album bean with a new empty one; the album indexes and the delete flag are
        // not reset.
        groupAlbumBean = new GroupAlbumBean();
    }
    public GroupAlbumBean getGroupAlbumBean(){
        return groupAlbumBean;
    }
    public void setGroupAlbumBean(GroupAlbumBean groupAlbumBean){
        this.groupAlbumBean = groupAlbumBean;
    }
    public int getGroupAlbumIndex(){
        return groupAlbumIndex;
    }
    public void setGroupAlbumIndex(int groupAlbumIndex){
        this.groupAlbumIndex = groupAlbumIndex;
    }
    public boolean isGroupAlbumDetailDelete(){
        return groupAlbumDetailDelete;
    }
    public void setGroupAlbumDetailDelete(boolean groupAlbumDetailDelete){
        this.groupAlbumDetailDelete = groupAlbumDetailDelete;
    }
    public int getGroupAlbumDetailIndex(){
        return groupAlbumDetailIndex;
    }
    public void setGroupAlbumDetailIndex(int groupAlbumDetailIndex){
        this.groupAlbumDetailIndex = groupAlbumDetailIndex;
    }


    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }


    public boolean isGroupEdit() {
        return groupEdit;
    }

    public void setGroupEdit(boolean groupEdit) {
        this.groupEdit = groupEdit;
    }

    public boolean isMeetEdit() {
        return meetEdit;
    }

    public void setMeetEdit(boolean meetEdit) {
        this.meetEdit = meetEdit;
    }

    public boolean isNoticeEdit() {
        return noticeEdit;
    }

    public void setNoticeEdit(boolean noticeEdit) {
        this.noticeEdit = noticeEdit;
    }

    public boolean isAlbumEdit() {
        return albumEdit;
    }

    public void setAlbumEdit(boolean albumEdit) {
        this.albumEdit = albumEdit;
    }


    public boolean isFanReload() {
        return fanReload;
    }

    public void setFanReload(boolean fanReload) {
        this.fanReload = fanReload;
    }

    public boolean isHomeReload() {
        return homeReload;
    }

    public void setHomeReload(boolean homeReload) {
        this.homeReload = homeReload;
    }


    // 푸쉬 파라메터
    public String getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(String actionFlag) {
        this.actionFlag = actionFlag;
    }

    public int getParam1() {
        return param1;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public int getParam2() {
        return param2;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }


    /**
     * Holds whatever Context a screen stores here and stays null until setGroupActivity runs.
     */
    private Context groupActivity = null;

    public Context getGroupActivity() {
        return groupActivity;
    }

    public void setGroupActivity(Context groupActivity) {
        this.groupActivity = groupActivity;
    }


    // ================= 애플리케이션의 데이터 정의 ====================

    private static volatile ApplicationData instance = null;
    /**
     * Static and volatile, so a write from one thread is visible to later reads on any thread; it
     * stays null until setCurrentActivity runs.
     */
    private static volatile Activity currentActivity = null;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        ApplicationData.currentActivity = currentActivity;
    }

    /**
     * Throws IllegalStateException before onCreate has stored the instance and after onTerminate
     * has cleared it.
     */
    public static ApplicationData getAppicationDataContext() {
        if (instance == null)
            throw new IllegalStateException(
                    "this application does not inherit kr.bralevex.lib.ApplicationData");

        return instance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Clears the static instance, after which getAppicationDataContext throws.
        instance = null;
    }


    // kakao
    private static class KakaoSDKAdapter extends KakaoAdapter {

        /**
         * Builds a new config object on each call: KakaoTalk is the only auth type, the web view
         * timer and secure mode are off, approval is INDIVIDUAL, and form data is saved.
         */
        @Override
        public ISessionConfig getSessionConfig() {
            return new ISessionConfig() {
                @Override
                public AuthType[] getAuthTypes() {
                    return new AuthType[]{AuthType.KAKAO_TALK};
                }

                @Override
                public boolean isUsingWebviewTimer() {
                    return false;
                }

                @Override
                public boolean isSecureMode() {
                    return false;
                }

                @Override
                public ApprovalType getApprovalType() {
                    return ApprovalType.INDIVIDUAL;
                }

                @Override
                public boolean isSaveFormData() {
                    return true;
                }
            };

        }

        @Override
        public IApplicationConfig getApplicationConfig() {
            // Returns a new config on each call whose context comes from getAppicationDataContext,
            // so it works only after onCreate has stored the instance.
            return new IApplicationConfig() {
                @Override
                public Context getApplicationContext() {
                    return getAppicationDataContext();
                }
            };
        }
    }


}
