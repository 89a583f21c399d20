/*
 * Gathers the intent action strings and extra keys that the app's components share, so senders and
 * receivers match on the same constants.
 */
package com.lge.friendsmanager.utils;

public class IntentCommand {

    /**
     * Although these inner classes are not static, their compile-time String constants are
     * reachable as IntentCommand.Action.NAME without any instance.
     */
    public class Action {

        public static final String ACTION_START_MAIN =
                "com.lge.friendsmanager.action_start_main";

        /**
         * Unlike the other actions here, this string is not in this app's own package namespace.
         */
        public static final String ACTION_VIEW_UNINSTALLED_LIST =
                "com.lge.launcher3.intent.action.SHOW_RECENTLY_UNINSTALLED_LIST";

        public static final String ACTION_CHECK_UPDATE_FRIENDS_LIST =
                "com.lge.friendsmanager.ACTION_CHECK_UPDATE_FRIENDS_LIST";

        public static final String ACTION_UPDATED_FRIENDS_LIST =
                "com.lge.friendsmanager.ACTION_UPDATED_FRIENDS_LIST";

        public static final String ACTION_DOWNLOAD_FRIENDS_LIST_FINISH =
                "com.lge.friendsmanager.ACTION_DOWNLOAD_FRIENDS_LIST_FINISH";

        public static final String ACTION_DOWNLOAD_RESULT =
                "com.lge.friendsmanager.ACTION_DOWNLOAD_RESULT";
    }

    /**
     * Keys for intent extras; each key's value is exactly its constant's own name.
     */
    public class Parameter {

        public static final String EXTRA_DOWNLOAD_APK_PROGRESS =
                "EXTRA_DOWNLOAD_APK_PROGRESS";

        public static final String EXTRA_DOWNLOAD_APK_TOT =
                "EXTRA_DOWNLOAD_APK_TOT";

        public static final String EXTRA_DOWNLOAD_APK_SIZE =
                "EXTRA_DOWNLOAD_APK_SIZE";

        public static final String EXTRA_DOWNLOAD_RECEIVER =
                "EXTRA_DOWNLOAD_RECEIVER";

        public static final String EXTRA_DOWNLOAD_KEY =
                "EXTRA_DOWNLOAD_KEY";

        public static final String EXTRA_DOWNLOAD_RESULT_CODE =
                "EXTRA_DOWNLOAD_RESULT_CODE";

        public static final String EXTRA_DOWNLOAD_RESULT_DATA =
                "EXTRA_DOWNLOAD_RESULT_DATA";

        public static final String EXTRA_DOWNLOAD_PACKAGE =
                "EXTRA_DOWNLOAD_PACKAGE";
    }
}
