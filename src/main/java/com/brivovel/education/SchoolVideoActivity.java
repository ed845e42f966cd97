package com.brivovel.education;

/**
 * 校际交流（优秀课件、主题活动、校园特色）的视频详情页，与官方视频详情页相同
 */
public class SchoolVideoActivity extends OfficialVideoActivity {
}
