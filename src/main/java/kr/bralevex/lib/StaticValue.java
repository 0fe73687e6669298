package kr.bralevex.lib;

public class StaticValue {
    public static final int CAMERA = 0, CAMERA2 = 1;
    public static final int PICTURE = 2, PICTURE2 = 3;
    public static final int VIDEO = 4, MAP = 5;
    public static final int SEARCH_CODE = 6, ATTACH = 7;
    public static final int CITY_CODE = 8, LOCATION_CODE = 9;
    public static float WIDTHPX, HEIGHTPX, DENSITY;

    public static String TAG = "TEST", local = "";
    
    public static final int IMAGE_MAX_SIZE = 2560;
    public static final int PICTURE_UPLOAD_MAX = 10;

    public static boolean SCROLLFLAG = false;
    public static int CATEGORY_MAXCOUNT = 3;    // 카테고리 입력허용길이
    public static int TAG_MAXCOUNT = 3;    // 태그 입력허용길이
    public static int CHAT_PAGESIZE = 30;  // 채팅방
    public static int HOME_CODE = 1, GROUP_CODE = 2, MYGROUP_CODE = 3, SETTING_CODE = 4; // 네비게이션..
    public static int DIALOG_LIST = 0;

    public static String SERVER_URL = "http://www.service-host.example/app/";

    // 로그인..
    public static String FR_11102 = SERVER_URL + "FR-11102.asp";    // 사용자 기초 정보 확인 여부
    public static String FR_11104 = SERVER_URL + "FR-11104.asp";    // 사용자 기초 정보 등록
    public static String FR_11106 = SERVER_URL + "FR-11106.asp";    // 사용자 기초 정보 가져오기
    public static String FR_11108 = SERVER_URL + "FR-11108.asp";    // 사용자당 단말기 주소값 업데이트
    public static String FR_11110 = SERVER_URL + "FR-11110.asp";    // 사용자 기초 정보 업데이트
    public static String FR_11112 = SERVER_URL + "FR-11112.asp";    // 사용자 차단 처리
    public static String FR_11114 = SERVER_URL + "FR-11114.asp";    // 사용자 차단 해제
    public static String FR_11116 = SERVER_URL + "FR-11116.asp";    // 사용자 대화방 차단 해제
    public static String FR_21102 = SERVER_URL + "FR-21102.asp";    // 전화 번호 이용한 사용자 정보 불러오기
    public static String FR_21104 = SERVER_URL + "FR-21104.asp";    // 전화 번호 이용한 차단 사용자 정보 불러오기
    public static String FR_21106 = SERVER_URL + "FR-21106.asp";    // 로그인후 다시 한번 더 로컬정보 조회
    public static String FR_21108 = SERVER_URL + "FR-21108.asp";    // 사용자당 단말기 주소 업데이트
    public static String FR_21110 = SERVER_URL + "FR-21110.asp";    // 버전 정보 확인
    public static String FR_21112 = SERVER_URL + "FR-21112.asp";    // 사용자당 가입그룹, 대화방 조회
    public static String FR_21114 = SERVER_URL + "FR-21114.asp";    // 그룹이 있는 사용자일 경우 그룹번호 가져오기
    public static String FR_21116 = SERVER_URL + "FR-21116.asp";    // 그룹장 지정
    public static String FR_21118 = SERVER_URL + "FR-21118.asp";    // 사용자 푸시 보내기
    public static String FR_21202 = SERVER_URL + "FR-21202.asp";    // 사용자 대화방 번호 검색
    
    // 그룹만들기 / 가입
    public static String FR_31102 = SERVER_URL + "FR-31102.asp";    // 그룹 코드 생성
    public static String FR_31104 = SERVER_URL + "FR-31104.asp";    // 그룹만들기
    public static String FR_31106 = SERVER_URL + "FR-31106.asp";    // 특정 그룹 조회
    public static String FR_31108 = SERVER_URL + "FR-31108.asp";    // 그룹의 정보 업데이트
    public static String FR_31110 = SERVER_URL + "FR-31110.asp";    // 그룹 카테고리 추가
    public static String FR_31112 = SERVER_URL + "FR-31112.asp";    // 그룹 카테고리 삭제
    public static String FR_31114 = SERVER_URL + "FR-31114.asp";    // 그룹 재정비 여부 등록
    public static String FR_31202 = SERVER_URL + "FR-31202.asp";    // 그룹에 사용자 등록 가능 여부 파악
    public static String FR_31204 = SERVER_URL + "FR-31204.asp";    // 사용자가 그룹에 가입 신청 표시
    public static String FR_31206 = SERVER_URL + "FR-31206.asp";    // 사용자가 그룹에서 블록킹
    public static String FR_31208 = SERVER_URL + "FR-31208.asp";    // 그룹 관리자가 해당 사용자 그룹 가입 허가
    public static String FR_31210 = SERVER_URL + "FR-31210.asp";    // 그룹 관리자가 해당 사용자 그룹 가입 거절
    public static String FR_31212 = SERVER_URL + "FR-31212.asp";    // 사용자가 그룹가입 신청 철회
    public static String FR_31214 = SERVER_URL + "FR-31214.asp";    // 그룹 직위 변경
    public static String FR_32102 = SERVER_URL + "FR-32102.asp";    // 그룹관리자가 해당 사용자 회원 탈퇴 시키기
    public static String FR_32202 = SERVER_URL + "FR-32202.asp";    // 탈퇴가 가능한지 확인
    public static String FR_33102 = SERVER_URL + "FR-33102.asp";    // 해당 사용자 그룹 탈퇴
    public static String FR_33202 = SERVER_URL + "FR-33202.asp";    // 그룹 삭제
    public static String FR_34102 = SERVER_URL + "FR-34102.asp";    // 해당 그룹 공지 카테고리 조회
    public static String FR_34202 = SERVER_URL + "FR-34202.asp";    // 그룹 공지 작성 
    public static String FR_34204 = SERVER_URL + "FR-34204.asp";    // 그룹 공지 수정
    public static String FR_34207 = SERVER_URL + "FR-34207.asp";    // 그룹 공지 다건 조회(페이지 처리)
    public static String FR_34209 = SERVER_URL + "FR-34209.asp";    // 그룹 공지 다건 조회(시간 처리)
    public static String FR_34211 = SERVER_URL + "FR-34211.asp";    // 그룹 공지 단일 조회
    public static String FR_34213 = SERVER_URL + "FR-34213.asp";    // 그룹 공지 선택 삭제
    public static String FR_34215 = SERVER_URL + "FR-34215.asp";    // 그룹 대화방 카테고리 조회
    public static String FR_34217 = SERVER_URL + "FR-34217.asp";    // 그룹 대화방 카테고리 종류 등록
    public static String FR_34219 = SERVER_URL + "FR-34219.asp";    // 그룹 대화방 카테고리 종류 수정
    public static String FR_34221 = SERVER_URL + "FR-34221.asp";    // 그룹 대화방 카테고리 삭제
    public static String FR_34302 = SERVER_URL + "FR-34302.asp";    // 그룹 구성원 조회

    // 그룹 대화방 생성 / 삭제
    public static String FR_41102 = SERVER_URL + "FR-41102.asp";    // 그룹 대화방 추가
    public static String FR_41202 = SERVER_URL + "FR-41202.asp";    // 그룹 대화방 조회
    public static String FR_41302 = SERVER_URL + "FR-41302.asp";    // 그룹 대화방 카테고리 설정 변경
    public static String FR_41402 = SERVER_URL + "FR-41402.asp";    // 1:1 대화방 대화내용 초대 메세지 보냈는지 조회
    public static String FR_41405 = SERVER_URL + "FR-41405.asp";    // 대화방 입장시 해당 회원 정보 업데이트 시키기
    public static String FR_41407 = SERVER_URL + "FR-41407.asp";    // 1:1 대화방 가장 최근 `글` 메세지 가져오기
    public static String FR_41502 = SERVER_URL + "FR-41502.asp";    // 대화방 방설정 정보 가져오기
    public static String FR_41602 = SERVER_URL + "FR-41602.asp";    // 대화방 방설정 정보 업데이트
    public static String FR_41702 = SERVER_URL + "FR-41702.asp";    // 대화방 방설정 정보 업데이트(초대 / 강제퇴장)
    public static String FR_41802 = SERVER_URL + "FR-41802.asp";    // 대화방 방설정 정보 업데이트(자진퇴장)
    public static String FR_41902 = SERVER_URL + "FR-41902.asp";    // 해당 사용자 대화방 퇴장하기(초기화 및 유저 정보 삭제)
    public static String FR_42102 = SERVER_URL + "FR-42102.asp";    // 그룹대화방 다건 조회
    public static String FR_42104 = SERVER_URL + "FR-42104.asp";    // 그룹대화방 공지 다건 조회
    public static String FR_42106 = SERVER_URL + "FR-42106.asp";    // 그룹대화방 일정 다건 조회
    public static String FR_42108 = SERVER_URL + "FR-42108.asp";    // 그룹대화방 파일 다건 조회
    public static String FR_42110 = SERVER_URL + "FR-42110.asp";    // 그룹대화방 해당 사용자 다건 조회
    public static String FR_42112 = SERVER_URL + "FR-42112.asp";    // 그룹대화방 공지 사항 단일 조회
    public static String FR_42114 = SERVER_URL + "FR-42114.asp";    // 그룹대화방 일정 단일 조회
    public static String FR_42116 = SERVER_URL + "FR-42116.asp";    // 그룹대화방 파일 단일 조회
    public static String FR_42119 = SERVER_URL + "FR-42119.asp";    // 그룹대화방 특정 사용자 대화방에서 제외 시키기
    public static String FR_42122 = SERVER_URL + "FR-42122.asp";    // 그룹대화방 해당 사용자 대화방 초대
    public static String FR_42124 = SERVER_URL + "FR-42124.asp";    // 그룹대화방 대화 내용 선택 삭제
    public static String FR_42126 = SERVER_URL + "FR-42126.asp";    // 그룹대화방 대화 내용 다건 조회
    public static String FR_42202 = SERVER_URL + "FR-42202.asp";    // 1:1 대화방 만들기
    public static String FR_42205 = SERVER_URL + "FR-42205.asp";    // 1:1 대화방 다건 조회
    public static String FR_42208 = SERVER_URL + "FR-42208.asp";    // 1:1 대화방 공지 다건 조회
    public static String FR_42210 = SERVER_URL + "FR-42210.asp";    // 1:1 대화방 일정 다건 조회
    public static String FR_42212 = SERVER_URL + "FR-42212.asp";    // 1:1 대화방 파일 다건 조회
    public static String FR_42214 = SERVER_URL + "FR-42214.asp";    // 1:1 대화방 해당 사용자 다건 조회
    public static String FR_42216 = SERVER_URL + "FR-42216.asp";    // 1:1 대화방 공지 사항 단일 조회
    public static String FR_42218 = SERVER_URL + "FR-42218.asp";    // 1:1 대화방 일정 단일 조회
    public static String FR_42220 = SERVER_URL + "FR-42220.asp";    // 1:1 대화방 파일 단일 조회
    public static String FR_42222 = SERVER_URL + "FR-42222.asp";    // 1:1 대화방 대화 내용 선택 삭제
    public static String FR_42224 = SERVER_URL + "FR-42224.asp";    // 1:1 대화방 대화 내용 다건 조회
    public static String FR_42226 = SERVER_URL + "FR-42226.asp";    // 자유 대화방 다건 조회
    public static String FR_42228 = SERVER_URL + "FR-42228.asp";    // 자유 대화방 공지 다건 조회
    public static String FR_42230 = SERVER_URL + "FR-42230.asp";    // 자유 대화방 일정 다건 조회
    public static String FR_42232 = SERVER_URL + "FR-42232.asp";    // 자유 대화방 파일 다건 조회
    public static String FR_42234 = SERVER_URL + "FR-42234.asp";    // 자유 대화방 해당 사용자 다건 조회
    public static String FR_42302 = SERVER_URL + "FR-42302.asp";    // 자유 대화방 공지 사항 단일 조회
    public static String FR_42305 = SERVER_URL + "FR-42305.asp";    // 자유 대화방 일정 단일 조회
    public static String FR_42308 = SERVER_URL + "FR-42308.asp";    // 자유 대화방 파일 단일 조회
    public static String FR_42310 = SERVER_URL + "FR-42310.asp";    // 자유 대화방 특정 사용자 대화방에서 제외 시키기
    public static String FR_42312 = SERVER_URL + "FR-42312.asp";    // 자유 대화방 해당 사용자 대화방 초대
    public static String FR_42314 = SERVER_URL + "FR-42314.asp";    // 자유 대화방 대화 내용 선택 삭제
    public static String FR_42316 = SERVER_URL + "FR-42316.asp";    // 자유 대화방 대화 내용 다건 조회
    public static String FR_42318 = SERVER_URL + "FR-42318.asp";    // 그룹 대화방 공지 다건 조회(시간 처리)
    public static String FR_42320 = SERVER_URL + "FR-42320.asp";    // 1:1 대화방 공지 다건 조회(시간 처리)
    public static String FR_42322 = SERVER_URL + "FR-42322.asp";    // 자유 대화방 공지 다건 조회(시간 처리)
    public static String FR_42324 = SERVER_URL + "FR-42324.asp";    // 그룹 대화방 일정 다건 조회(시간 처리)
    public static String FR_42326 = SERVER_URL + "FR-42326.asp";    // 1:1 대화방 일정 다건 조회(시간 처리)
    public static String FR_42328 = SERVER_URL + "FR-42328.asp";    // 자유 대화방 일정 다건 조회(시간 처리)
    public static String FR_42330 = SERVER_URL + "FR-42330.asp";    // 그룹 대화방 파일 다건 조회(시간 처리)
    public static String FR_42332 = SERVER_URL + "FR-42332.asp";    // 1:1 대화방 파일 다건 조회(시간 처리)
    public static String FR_42334 = SERVER_URL + "FR-42334.asp";    // 자유 대화방 파일 다건 조회(시간 처리)
    public static String FR_42402 = SERVER_URL + "FR-42402.asp";    // 그룹 대화방 대화 내용 다건 조회(페이지 처리)
    public static String FR_42405 = SERVER_URL + "FR-42405.asp";    // 1:1 대화방 대화 내용 다건 조회(페이지 처리)
    public static String FR_42408 = SERVER_URL + "FR-42408.asp";    // 그룹 대화방 콘텐트 대화 내용 입력
    public static String FR_42410 = SERVER_URL + "FR-42410.asp";    // 1:1 대화방 콘텐트 대화 내용 입력
    public static String FR_42412 = SERVER_URL + "FR-42412.asp";    // 자유 대화방 콘텐트 대화 내용 입력
    public static String FR_42414 = SERVER_URL + "FR-42414.asp";    // 그룹 대화방 공지 대화 내용 입력
    public static String FR_42416 = SERVER_URL + "FR-42416.asp";    // 1:1 대화방 공지 대화 내용 입력
    public static String FR_42419 = SERVER_URL + "FR-42419.asp";    // 자유 대화방 공지 대화 내용 입력
    public static String FR_42421 = SERVER_URL + "FR-42421.asp";    // 그룹 대화방 파일 대화 내용 입력
    public static String FR_42423 = SERVER_URL + "FR-42423.asp";    // 1:1 대화방 파일 대화 내용 입력
    public static String FR_42425 = SERVER_URL + "FR-42425.asp";    // 자유 대화방 파일 대화 내용 입력
    public static String FR_42427 = SERVER_URL + "FR-42427.asp";    // 그룹 대화방 마지막 메세지 조회
    public static String FR_42429 = SERVER_URL + "FR-42429.asp";    // 자유 대화방 마지막 메세지 조회

    public static String FR_42502 = SERVER_URL + "FR-42502.asp";    // 그룹대화방 일정 다건 조회(모든 사용자)
    public static String FR_42504 = SERVER_URL + "FR-42504.asp";    // 그룹대화방 특정 일정 단일 조회
    public static String FR_42602 = SERVER_URL + "FR-42602.asp";    // 1:1 대화방 일정 다건 조회(모든 사용자)
    public static String FR_42604 = SERVER_URL + "FR-42604.asp";    // 1:1 대화방 특정 일정 단일 조회
    public static String FR_42606 = SERVER_URL + "FR-42606.asp";    // 1:1 대화방 특정 사용자 일정 수정
    public static String FR_42608 = SERVER_URL + "FR-42608.asp";    // 1:1 대화방 특정 사용자 일정 입력
    public static String FR_42610 = SERVER_URL + "FR-42610.asp";    // 1:1 대화방 특정 사용자 일정 삭제
    public static String FR_42612 = SERVER_URL + "FR-42612.asp";    // 1:1 대화방 특정 일정 삭제
    public static String FR_42614 = SERVER_URL + "FR-42614.asp";    // 1:1 대화방 대화에서 보낸 일정 삭제
    public static String FR_42616 = SERVER_URL + "FR-42616.asp";    // 자유 대화방 일정 다건 조회(모든 사용자)
    public static String FR_42618 = SERVER_URL + "FR-42618.asp";    // 자유 대화방 특정 일정 단일 조회
    public static String FR_42620 = SERVER_URL + "FR-42620.asp";    // 자유 대화방 특정 사용자 일정 수정
    public static String FR_42622 = SERVER_URL + "FR-42622.asp";    // 자유 대화방 특정 사용자 일정 입력
    public static String FR_42624 = SERVER_URL + "FR-42624.asp";    // 자유 대화방 특정 사용자 일정 삭제
    public static String FR_42626 = SERVER_URL + "FR-42626.asp";    // 자유 대화방 특정 일정 삭제
    public static String FR_42628 = SERVER_URL + "FR-42628.asp";    // 자유 대화방 대화에서 보낸 일정 삭제
    public static String FR_42630 = SERVER_URL + "FR-42630.asp";    // 1:1 대화방 모든 참여 사용자 일정 입력
    
    // IRANG
    public static String FR_43102 = SERVER_URL + "FR-43102.asp";    // 아이랑 대화방 생성
    public static String FR_43105 = SERVER_URL + "FR-43105.asp";    // 아이랑 대화방 조회
    public static String FR_43107 = SERVER_URL + "FR-43107.asp";    // 아이랑 대화방 초대
    public static String FR_43109 = SERVER_URL + "FR-43109.asp";    // 아이랑 메세지 보내기
    public static String FR_43202 = SERVER_URL + "FR-43202.asp";    // 아이랑 대화방 종료
    public static String FR_43302 = SERVER_URL + "FR-43302.asp";    // 아이랑 대화방 메세지 다건 불러오기
    public static String FR_43402 = SERVER_URL + "FR-43402.asp";    // 특정 채팅방 대화 내용 선택 삭제

    // 보너스방
    public static String FR_44102 = SERVER_URL + "FR-44102.asp";    // 보너스방 대화 내용 추가
    public static String FR_44104 = SERVER_URL + "FR-44104.asp";    // 보너스방 대화 내용 조회
    public static String FR_44106 = SERVER_URL + "FR-44106.asp";    // 보너스방 해당 대화 내용 확인 표시
    public static String FR_44108 = SERVER_URL + "FR-44108.asp";    // 보너스방 해당 대화 내용 삭제
    public static String FR_45102 = SERVER_URL + "FR-45102.asp";    // 보너스방 대화 내용 전체 삭제(해당 대화 내용 전체 기간 중에서.)
    
    // 카드
    public static String FR_51102 = SERVER_URL + "FR-51102.asp";    // 카드 등록
    public static String FR_51202 = SERVER_URL + "FR-51202.asp";    // 카드 조회
    public static String FR_51302 = SERVER_URL + "FR-51302.asp";    // 카드 수정
    public static String FR_51402 = SERVER_URL + "FR-51402.asp";    // 카드 삭제(대표 사진 변경 포함)
    public static String FR_51404 = SERVER_URL + "FR-51404.asp";    // 카드 대표사진 변경

    public static String FR_61102 = SERVER_URL + "FR-61102.asp";    // 일정 만들기
    public static String FR_61106 = SERVER_URL + "FR-61106.asp";    // 일정 다건 조회
    public static String FR_61108 = SERVER_URL + "FR-61108.asp";    // 일정 단건 조회
    public static String FR_61110 = SERVER_URL + "FR-61110.asp";    // 일정 삭제
    public static String FR_61112 = SERVER_URL + "FR-61112.asp";    // 일정 시작 기준 일정 조회
    public static String FR_61202 = SERVER_URL + "FR-61202.asp";    // 일정(일정 번호 기준) 수정/변경
    public static String FR_61205 = SERVER_URL + "FR-61205.asp";    // 일정(일정 번호 기준) 반복주기 삭제
    public static String FR_61207 = SERVER_URL + "FR-61207.asp";    // 일정(일정 번호 기준) 반복주기 변경
    public static String FR_61302 = SERVER_URL + "FR-61302.asp";    // 일정(일정 번호 기준) 선택 삭제
    public static String FR_61502 = SERVER_URL + "FR-61502.asp";    // 일정(일정 번호 기준) 선택 공유 on/off 
    public static String FR_61802 = SERVER_URL + "FR-61802.asp";    // 일정(일정 번호 기준) 선택 종료 처리

    public static String FR_71102 = SERVER_URL + "FR-71102.asp";    // 파일 정보 등록
    public static String FR_71104 = SERVER_URL + "FR-71104.asp";    // 파일 정보 등록 + 자동 업데이트
    public static String FR_71106 = SERVER_URL + "FR-71106.asp";    // 파일 정보 등록 + 자동 업데이트(File 테이블 대기 -> 선택 등록 가능)
    public static String FR_71202 = SERVER_URL + "FR-71202.asp";    // 파일 정보 업데이트
    public static String FR_71204 = SERVER_URL + "FR-71204.asp";    // 파일 정보 업데이트 + 자동 업데이트
    public static String FR_71402 = SERVER_URL + "FR-71402.asp";    // 파일 정보 선택 삭제
    public static String FR_71404 = SERVER_URL + "FR-71404.asp";    // 파일 정보 선택 삭제 + 자동 업데이트
    public static String FR_71502 = SERVER_URL + "FR-71502.asp";    // 파일 정보 선택 공유
    public static String FR_71602 = SERVER_URL + "FR-71602.asp";    // 파일 정보 선택 공유 + 자동 업데이트

    public static String FR_81102 = SERVER_URL + "FR-81102.asp";    // 주소록 다건 조회

    public static String FR_91102 = SERVER_URL + "FR-91102.asp";    // SNS 업데이트
    
    public static String CATEGORY_URL = "http://www.service-host.example/images/common/";
    public static String NOTICE_URL = "http://www.service-host.example/admin/webview/notice/notice01.asp";
    public static String QNA_WRITE_URL = "http://www.service-host.example/admin/webview/qna/qna01_write.asp";
    public static String QNA_LIST_URL = "http://www.service-host.example/admin/webview/qna/qna01.asp";
    public static String CLAUSE_URL = "http://www.service-host.example/sub_common/popup_01.asp";
    public static String PRIVATE_URL = "http://www.service-host.example/sub_common/popup_02.asp";
}
