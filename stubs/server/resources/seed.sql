-- Stand-in server (kr.bralevex.server.StubServer): the data a fresh database starts with (after schema.sql).
-- Each section of server.md appends its rows below its own heading.

-- ---- 1. Member / login / account ----

INSERT INTO app_version (os, version) VALUES ('android', '1.0.0');

-- code_name is the Korean name, other1 the English one.
INSERT INTO common_code (group_code, code, code_name, order_num, img, other1, other2) VALUES
('CNT', 'KR', '대한민국', 1, '', 'Korea', '82'),
('CNT', 'US', '미국', 2, '', 'United States', '1'),
('CNT', 'JP', '일본', 3, '', 'Japan', '81'),
('CNT', 'CN', '중국', 4, '', 'China', '86'),
('CNT', 'GB', '영국', 5, '', 'United Kingdom', '44'),
('LOC', 'LOC001', '서울', 1, '', 'Seoul', 'KR'),
('LOC', 'LOC002', '부산', 2, '', 'Busan', 'KR'),
('LOC', 'LOC003', '인천', 3, '', 'Incheon', 'KR'),
('LOC', 'LOC004', '대구', 4, '', 'Daegu', 'KR'),
('LOC', 'LOC005', '대전', 5, '', 'Daejeon', 'KR'),
('LOC', 'LOC006', '광주', 6, '', 'Gwangju', 'KR'),
('LOC', 'LOC007', '경기', 7, '', 'Gyeonggi', 'KR'),
('LOC', 'LOC008', '제주', 8, '', 'Jeju', 'KR'),
('LOC', 'LOC101', '뉴욕', 1, '', 'New York', 'US'),
('LOC', 'LOC102', '로스앤젤레스', 2, '', 'Los Angeles', 'US'),
('LOC', 'LOC103', '시카고', 3, '', 'Chicago', 'US'),
('LOC', 'LOC201', '도쿄', 1, '', 'Tokyo', 'JP'),
('LOC', 'LOC202', '오사카', 2, '', 'Osaka', 'JP'),
('LOC', 'LOC301', '베이징', 1, '', 'Beijing', 'CN'),
('LOC', 'LOC302', '상하이', 2, '', 'Shanghai', 'CN'),
('LOC', 'LOC401', '런던', 1, '', 'London', 'GB'),
('CAT', 'CAT01000', '운동', 1, 'cat01000.png', 'Sports', ''),
('CAT', 'CAT01001', '축구', 2, 'cat01001.png', 'Soccer', ''),
('CAT', 'CAT01002', '등산', 3, 'cat01002.png', 'Hiking', ''),
('CAT', 'CAT01003', '러닝', 4, 'cat01003.png', 'Running', ''),
('CAT', 'CAT01004', '자전거', 5, 'cat01004.png', 'Cycling', ''),
('CAT', 'CAT02000', '문화', 6, 'cat02000.png', 'Culture', ''),
('CAT', 'CAT02001', '음악', 7, 'cat02001.png', 'Music', ''),
('CAT', 'CAT02002', '영화', 8, 'cat02002.png', 'Movies', ''),
('CAT', 'CAT02003', '사진', 9, 'cat02003.png', 'Photography', ''),
('CAT', 'CAT02004', '공연', 10, 'cat02004.png', 'Performances', ''),
('CAT', 'CAT03000', '배움', 11, 'cat03000.png', 'Learning', ''),
('CAT', 'CAT03001', '외국어', 12, 'cat03001.png', 'Languages', ''),
('CAT', 'CAT03002', '독서', 13, 'cat03002.png', 'Reading', ''),
('CAT', 'CAT03003', '프로그래밍', 14, 'cat03003.png', 'Programming', ''),
('CAT', 'CAT03004', '재테크', 15, 'cat03004.png', 'Investing', ''),
('CAT', 'CAT04000', '친목', 16, 'cat04000.png', 'Social', ''),
('CAT', 'CAT04001', '맛집', 17, 'cat04001.png', 'Food', ''),
('CAT', 'CAT04002', '여행', 18, 'cat04002.png', 'Travel', ''),
('CAT', 'CAT04003', '봉사', 19, 'cat04003.png', 'Volunteering', ''),
('CAT', 'CAT04004', '반려동물', 20, 'cat04004.png', 'Pets', ''),
('MRY', 'MRY001', '미혼', 1, '', 'Single', ''),
('MRY', 'MRY002', '연애중', 2, '', 'In a relationship', ''),
('MRY', 'MRY003', '기혼', 3, '', 'Married', ''),
('BOD', 'BOD001', '마른 체형', 1, '', 'Slim', ''),
('BOD', 'BOD002', '보통 체형', 2, '', 'Average', ''),
('BOD', 'BOD003', '통통한 체형', 3, '', 'Chubby', ''),
('BOD', 'BOD004', '근육질', 4, '', 'Muscular', ''),
('LNG', 'LNG001', '한국어', 1, '', 'Korean', ''),
('LNG', 'LNG002', '영어', 2, '', 'English', ''),
('LNG', 'LNG003', '일본어', 3, '', 'Japanese', ''),
('LNG', 'LNG004', '중국어', 4, '', 'Chinese', ''),
('BAK', 'BAK001', '국민은행', 1, '', 'KB Kookmin Bank', ''),
('BAK', 'BAK002', '신한은행', 2, '', 'Shinhan Bank', ''),
('BAK', 'BAK003', '우리은행', 3, '', 'Woori Bank', ''),
('BAK', 'BAK004', '하나은행', 4, '', 'Hana Bank', ''),
('REP', 'REP001', '스팸/광고', 1, '', 'Spam or advertising', ''),
('REP', 'REP002', '욕설/비방', 2, '', 'Abusive language', ''),
('REP', 'REP003', '음란물', 3, '', 'Obscene content', ''),
('REP', 'REP004', '사칭', 4, '', 'Impersonation', ''),
('REP', 'REP005', '기타', 5, '', 'Other', '');

-- Members 1..3 (password 1234), signed up by e-mail; the guide already seen.
INSERT INTO member (email, pass, name, birth, join_path, country_code, location_code, gender, category, tag1, tag2,
  comment, show_guide) VALUES
('mina@example.com', '1234', '미나', DATE '1995-03-14', 'tel', 'KR', 'LOC001', 1, 'CAT01003,CAT02002', 'running',
  'movies', '주말마다 한강에서 달려요', TRUE),
('junho@example.com', '1234', '준호', DATE '1990-11-02', 'tel', 'KR', 'LOC002', 0, 'CAT01002,CAT04002', 'hiking',
  'travel', '', TRUE),
('emma@example.com', '1234', 'Emma', DATE '1998-06-30', 'tel', 'US', 'LOC101', 1, 'CAT02001,CAT03001', 'music',
  'running', 'Learning Korean', TRUE);

INSERT INTO member_fan (m_idx, sm_idx) VALUES (1, 2), (1, 3), (2, 1);

-- ---- 4.-6. Groups ----

-- Group 1 owned by member 1 (member 2 in it, member 3 asking to join; form FALSE: joins need approval); group 2
-- owned by member 2 (member 3 in it; form TRUE: open to all).
INSERT INTO grp (m_idx, title, description, character, country_code, location_code, age_yon, sex_limit, member, form,
  max_people, category, tag1, tag2, referrals) VALUES
(1, '한강 러닝 크루', '매주 토요일 아침 한강에서 함께 달려요', 1, 'KR', 'LOC001', TRUE, 'N', TRUE, FALSE, 500, 'CAT01003',
  'running', 'hangang', 3),
(2, '부산 산악회', '부산 근교 산을 함께 올라요', 1, 'KR', 'LOC002', TRUE, 'N', TRUE, TRUE, 100, 'CAT01002,CAT04002',
  'hiking', 'travel', 1);

INSERT INTO grp_member (g_idx, m_idx, group_level_code, accept, point, referrals) VALUES
(1, 1, '0', TRUE, 30, 2),
(1, 2, '2', TRUE, 10, 1),
(1, 3, '2', FALSE, 0, 0),
(2, 2, '0', TRUE, 20, 1),
(2, 3, '2', TRUE, 5, 0);

-- Group 3: the official group (group_code "0"), owned by member 2 with member 1 in it. Its home (GroupDetailActivity's
-- Group1Fragment) opens from its room in the messages list.
INSERT INTO grp (m_idx, title, description, character, country_code, location_code, member, form, category, tag1,
  group_code) VALUES
(2, '커뮤니티 공식 그룹', '새 소식과 이벤트를 알려 드려요', 1, 'KR', 'LOC001', TRUE, TRUE, 'CAT04000', 'news', '0');

INSERT INTO grp_member (g_idx, m_idx, group_level_code, accept) VALUES (3, 2, '0', TRUE), (3, 1, '2', TRUE);

-- ---- 8. Meets ----

-- Dates follow the day the database is made. Group 1 (host member 1): meet 1 in a week, recruiting, member 2 joined;
-- meet 2 in three days, recruiting closed; meet 4 in two weeks, nobody joined yet. Group 2 (host member 2): meet 3 in
-- ten days, with a phone to give when joining and separate quotas for men and women.
INSERT INTO meet (g_idx, m_idx, title, description, begin_date, deadline_date, meet_date, end_date, meet_place,
  country, city, lat, lng, meet_people, tel, join_sex_code, max_man_num, max_woman_num, stat) VALUES
(1, 1, '토요일 아침 한강 10km', '|!@#|2|@#$|준호|#$%| 님이 페이스메이커를 맡아요. 물은 각자 챙겨 오세요.',
  DATEADD(DAY, -1, LOCALTIMESTAMP), DATEADD(HOUR, 7, CAST(DATEADD(DAY, 7, CURRENT_DATE) AS TIMESTAMP)),
  DATEADD(HOUR, 7, CAST(DATEADD(DAY, 7, CURRENT_DATE) AS TIMESTAMP)),
  DATEADD(MINUTE, 1439, CAST(DATEADD(DAY, 7, CURRENT_DATE) AS TIMESTAMP)), '여의도 한강공원 물빛광장', 'KR', 'LOC001',
  37.5284, 126.9327, 10, '', TRUE, 0, 0, 0),
(1, 1, '한강 야간 러닝', '반포대교 분수 보면서 5km 가볍게 달려요.',
  DATEADD(DAY, -2, LOCALTIMESTAMP), DATEADD(HOUR, 20, CAST(DATEADD(DAY, 3, CURRENT_DATE) AS TIMESTAMP)),
  DATEADD(HOUR, 20, CAST(DATEADD(DAY, 3, CURRENT_DATE) AS TIMESTAMP)),
  DATEADD(MINUTE, 1439, CAST(DATEADD(DAY, 3, CURRENT_DATE) AS TIMESTAMP)), '반포 한강공원', 'KR', 'LOC001',
  0, 0, 20, '', TRUE, 0, 0, 2),
(2, 2, '금정산 등산', '범어사에서 출발해 고당봉까지 올라갑니다.',
  DATEADD(DAY, -1, LOCALTIMESTAMP), DATEADD(HOUR, 9, CAST(DATEADD(DAY, 10, CURRENT_DATE) AS TIMESTAMP)),
  DATEADD(HOUR, 9, CAST(DATEADD(DAY, 10, CURRENT_DATE) AS TIMESTAMP)),
  DATEADD(MINUTE, 1439, CAST(DATEADD(DAY, 10, CURRENT_DATE) AS TIMESTAMP)), '범어사 입구', 'KR', 'LOC002',
  35.2836, 129.0681, 10, '+82 10-2345-6789', FALSE, 5, 5, 0),
(1, 1, '한강 자전거 라이딩', '뚝섬에서 출발해 잠실까지 자전거로 달려요.',
  DATEADD(DAY, -1, LOCALTIMESTAMP), DATEADD(HOUR, 10, CAST(DATEADD(DAY, 14, CURRENT_DATE) AS TIMESTAMP)),
  DATEADD(HOUR, 10, CAST(DATEADD(DAY, 14, CURRENT_DATE) AS TIMESTAMP)),
  DATEADD(MINUTE, 1439, CAST(DATEADD(DAY, 14, CURRENT_DATE) AS TIMESTAMP)), '뚝섬 한강공원', 'KR', 'LOC001',
  37.5296, 127.0696, 20, '', TRUE, 0, 0, 0);

INSERT INTO meet_member (gm_idx, m_idx) VALUES (1, 2);

INSERT INTO meet_comment (gm_idx, m_idx, comment) VALUES
(1, 2, '저도 갈게요!'),
(1, 1, '|!@#|2|@#$|준호|#$%| 좋아요, 7시에 봬요.');

-- ---- 1.-2. Member profile and picture album ----

-- Member 1 has no profile photo yet (the home offers to set one); member 2's profile photo is his album picture 4.
-- Pictures 3 and 5 are private. Member 2 liked and commented on member 1's picture 1. Members 1 and 2 show their
-- groups on their profile (groupflag), member 3 does not.
UPDATE member SET groupflag = TRUE WHERE idx IN (1, 2);
UPDATE member SET profile_img = 'img_seed_junho1.jpg', s_profile_img = 'img_seed_junho1.jpg',
  main_img = 'img_seed_junho_cover.jpg' WHERE idx = 2;

INSERT INTO member_picture (m_idx, img, public_yon) VALUES
(1, 'img_seed_mina1.jpg', TRUE),
(1, 'img_seed_mina2.jpg', TRUE),
(1, 'img_seed_mina3.jpg', FALSE),
(2, 'img_seed_junho1.jpg', TRUE),
(2, 'img_seed_junho2.jpg', FALSE),
(2, 'img_seed_junho3.jpg', TRUE);

INSERT INTO member_picture_good (ma_idx, m_idx) VALUES (1, 2);

INSERT INTO member_picture_comment (ma_idx, m_idx, comment) VALUES
(1, 2, '사진 멋져요!');

-- ---- 7. Notices ----

-- Group 1: a notice by its owner (member 1), liked and commented on by member 2, and a greeting by member 2 that
-- mentions member 1, with two pictures and an attachment. Group 2: a free post by its owner (member 2).
INSERT INTO notice (g_idx, m_idx, board_code, contents, regdate) VALUES
(1, 1, '0', '이번 주 토요일 러닝은 아침 7시에 여의도에서 시작합니다.', DATEADD(DAY, -2, LOCALTIMESTAMP)),
(1, 2, '2', '안녕하세요, |!@#|1|@#$|미나|#$%| 님 반가워요! 잘 부탁드립니다.', DATEADD(DAY, -1, LOCALTIMESTAMP)),
(2, 2, '1', '다음 산행은 금정산입니다. 등산화 꼭 챙기세요.', DATEADD(HOUR, -5, LOCALTIMESTAMP));

INSERT INTO notice_file (gb_idx, file_flag, img) VALUES
(2, TRUE, 'img_seed_notice1.jpg'),
(2, TRUE, 'img_seed_notice2.jpg'),
(2, FALSE, 'course_0F6E2B7C9A4D4E1B8C3A5D7E9F1B2C4D.pdf');

INSERT INTO notice_good (gb_idx, m_idx) VALUES (1, 2);

INSERT INTO notice_comment (gb_idx, m_idx, comment) VALUES (1, 2, '네, 시간 맞춰 갈게요!');

-- ---- 9. Group albums ----

-- Group 1: album 1 by the owner (member 1) with three pictures, album 2 by member 2 with one, album 3 read-only with
-- one. Member 1 liked picture 1 and member 2 commented on it, mentioning member 1. Group 2 has no album yet.
INSERT INTO album (g_idx, m_idx, title, type) VALUES
(1, 1, '한강 러닝 사진', 2),
(1, 2, '번개 모임', 2),
(1, 1, '공지 사진', 1);

INSERT INTO album_picture (gg_idx, m_idx, img) VALUES
(1, 1, 'img_seed_album1.jpg'),
(1, 2, 'img_seed_album2.jpg'),
(1, 1, 'img_seed_album3.jpg'),
(2, 2, 'img_seed_album4.jpg'),
(3, 1, 'img_seed_album5.jpg');

INSERT INTO album_picture_good (ggp_idx, m_idx) VALUES (1, 1);

INSERT INTO album_picture_comment (ggp_idx, m_idx, comment) VALUES
(1, 2, '|!@#|1|@#$|미나|#$%| 사진 잘 나왔네요!');

-- ---- 3. Group discovery, my groups, invitations received ----

-- Group 2 rents out facilities (FR_41802); member 2 invited member 1 into group 2.
UPDATE grp SET facility = 1 WHERE g_idx = 2;
INSERT INTO group_invite (g_idx, m_idx, sm_idx) VALUES (2, 1, 2);

-- ---- 10. Chat, messages, alarms ----

-- Group 1 chats two days ago and yesterday (members 1 and 2; member 1 has not read message 3 yet), group 2 yesterday
-- (member 3; member 2 has not read it), the official group 3 two hours ago (read by both members). Mentions stay inline.
INSERT INTO group_chat (g_idx, m_idx, message, regdate) VALUES
(1, 2, '토요일 러닝 코스 정해졌나요?', DATEADD(HOUR, 20, CAST(DATEADD(DAY, -2, CURRENT_DATE) AS TIMESTAMP))),
(1, 1, '|!@#|2|@#$|준호|#$%| 여의도에서 출발해요!', DATEADD(MINUTE, 1205, CAST(DATEADD(DAY, -2, CURRENT_DATE) AS TIMESTAMP))),
(1, 2, '|!@#|1|@#$|미나|#$%| 좋아요, 물 챙겨 갈게요.', DATEADD(HOUR, 9, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS TIMESTAMP))),
(2, 3, 'Hello! Looking forward to the hike.', DATEADD(HOUR, 10, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS TIMESTAMP))),
(3, 2, '공식 그룹에 오신 것을 환영합니다!', DATEADD(HOUR, -2, LOCALTIMESTAMP));

INSERT INTO chat_read (g_idx, m_idx, last_idx) VALUES (1, 1, 2), (1, 2, 3), (2, 2, 0), (2, 3, 4), (3, 1, 5), (3, 2, 5);

-- Member 1's alarms: member 2 followed her (read), member 3 asks to join group 1, member 2 commented on meet 1 and
-- wrote post 2.
INSERT INTO alram (m_idx, sm_idx, alram_code, g_idx, gm_idx, gb_idx, message, check_yon, regdate) VALUES
(1, 2, '1', 0, 0, 0, '', TRUE, DATEADD(DAY, -3, LOCALTIMESTAMP)),
(1, 3, '4', 1, 0, 0, 'Emma asks to join 한강 러닝 크루.', FALSE, DATEADD(DAY, -2, LOCALTIMESTAMP)),
(1, 2, '3', 1, 1, 0, '토요일 아침 한강 10km', FALSE, DATEADD(HOUR, -5, LOCALTIMESTAMP)),
(1, 2, '2', 1, 0, 2, '준호 posted in 한강 러닝 크루.', FALSE, DATEADD(HOUR, -1, LOCALTIMESTAMP));

-- ---- 1. Settings (continued): the operator's notices ----

INSERT INTO app_notice (type, link, title, description, regdate) VALUES
('txt', '', 'Welcome to the service', 'Find groups near you and join their meets.', DATEADD(DAY, -30, LOCALTIMESTAMP)),
('txt', '', 'Group albums', 'Every group now has albums for its pictures.', DATEADD(DAY, -10, LOCALTIMESTAMP)),
('txt', 'www.service-host.example/admin/webview/notice/notice01.asp', 'Service hours during the holidays',
  'Customer support answers within two days over the holidays. Tap for details.', DATEADD(DAY, -2, LOCALTIMESTAMP));
