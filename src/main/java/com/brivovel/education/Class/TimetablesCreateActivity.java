/*
 * Reuses the whole album form and its request flow, changing only the header title after
 * super.onCreate has set the layout.
 */
package com.brivovel.education.Class;

import android.os.Bundle;

/**
 * Form that posts a timetable: a text and one picked image, saved as a class album entry, since
 * ClassTimetablesActivity shows the newest album entry as the class's timetable.
 */
public class TimetablesCreateActivity extends ClassAlbumUploadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("发布课程表");
    }
}
