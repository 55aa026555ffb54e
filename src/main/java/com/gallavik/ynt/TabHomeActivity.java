package com.gallavik.ynt;

/** Flavour start screen (IntentActivityUtil): the same plain screen as AnhuiActivity, titled by "titlename". */
public class TabHomeActivity extends AnhuiActivity {
}
