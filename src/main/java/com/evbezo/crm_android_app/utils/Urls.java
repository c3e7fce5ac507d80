/*
 * Lists a second set of server endpoints, each built by appending a services script path to
 * baseUrl, plus a base for profile-picture URLs. This is a separate class from Constants.Urls, and
 * its base string is defined on its own, so editing one class leaves the other unchanged.
 */
package com.evbezo.crm_android_app.utils;

public class Urls {

    private static final String baseUrl = " https://www.sample-crm.example";
    /**
     * Ends with a slash, so a key appended directly forms the object path under this bucket
     * prefix.
     */
    public static final String profile_pic_base_url = "https://s3.ap-south-1.amazonaws.com/sample-bucket/";


    public static final String checkCall = baseUrl + "/crm/resources/services/call_history.php";

    /**
     * getUserTask, taskUrl, closeTaskUrl, addTaskUrl, reassignTaskUrl and followUpTaskUrl are
     * identical strings for task_main.php. Each name selects the same script, so any difference in
     * behaviour must come from the request contents.
     */
    public static final String getUserTask = baseUrl + "/crm/resources/services/task_main.php";

    public static final String taskUrl = baseUrl + "/crm/resources/services/task_main.php";

    public static final String orders = baseUrl + "/crm/resources/services/details_task_page.php";

    public static final String salesman_api = baseUrl + "/crm/resources/services/salesman_api.php";

    public static final String teamAPI = baseUrl + "/crm/resources/services/team_api.php";

    public static final String makeCall = baseUrl + "/crm/resources/services/call_services.php";

    /**
     * checkCall, call_history_url and callHistory all resolve to call_history.php. Likewise,
     * addRemarks and displayRemarks share remark_api.php.
     */
    public static final String call_history_url = baseUrl + "/crm/resources/services/call_history.php";

    public static final String closeTaskUrl = baseUrl + "/crm/resources/services/task_main.php";


    public static final String addTaskUrl = baseUrl + "/crm/resources/services/task_main.php";

    public static final String reassignTaskUrl = baseUrl + "/crm/resources/services/task_main.php";

    public static final String followUpTaskUrl = baseUrl + "/crm/resources/services/task_main.php";

    public static final String selectUserUrl = baseUrl + "/crm/resources/services/display_all_customer.php";

    public static final String selectCustomerUrl = baseUrl + "/crm/resources/services/tag_api.php";

    public static final String addRemarks = baseUrl + "/crm/resources/services/remark_api.php";

    public static final String callHistory = baseUrl + "/crm/resources/services/call_history.php";

    public static final String displayRemarks = baseUrl + "/crm/resources/services/remark_api.php";

    public static final String set_session_web = baseUrl + "/crm/resources/services/set_session_web.php";

}
