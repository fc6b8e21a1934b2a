package com.dortanex.livevideocall.Modal;

import java.util.List;

/**
 * The app list the more-apps screen shows (api_appdetail.php).
 */
public class splashmodelclass {
    public List<AppdetailDatum> appdetailData;

    public static class AppdetailDatum {
        /**
         * One app entry: its name, icon and link.
         */
        public String appname;
        public String appicon;
        public String applink;
    }
}
