/*
 * Centralises the fixed strings the app shares: nested holders group OAuth client values (Auth),
 * request and response field names and values (Network), the local storage folder (File) and
 * server endpoints (Urls). Nearly all of them are compile-time constants, so they can be
 * referenced with no instance, and javac copies their values into the classes that read them. The
 * one exception is File.ROOT_DIR_PATH, which is computed at runtime. Callers read a key from here,
 * put it in a request or response map, and send or parse it against one of the Urls endpoints.
 */
package com.evbezo.crm_android_app.utils;

import android.os.Environment;

/**
 * Class for all api endpoints | parameter fields | name and values | file names and paths used in the application
 */
public class Constants {

    /**
     * Holds the client credential values, as opposed to Network.CLIENT_ID and
     * Network.CLIENT_SECRET, which are only the parameter names those values are sent under.
     */
    public class Auth {
        /**
         * Both Auth fields are fixed literals, so changing them means rebuilding every class that
         * reads them, because javac inlines constant strings.
         */
        public static final String CLIENT_ID = "YOUR_CLIENT_ID";
        public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    }

    /**
     * A non-static inner class can still declare these static fields because each one is a
     * constant variable. A static field with a computed value would not compile here before Java
     * 16.
     */
    public class Network {
        /**
         * The status-like values are strings, not ints. For example, RESPONSE_OK is "200" and
         * RESPONSE_STATUS_OK is "1", so they must be compared with equals against the parsed
         * string value.
         */
        public static final String RESPONSE_CODE = "response_code";
        public static final String RESPONSE_MESSAGE = "response_message";
        /**
         * Compare with equals: a numeric 200 converted to text matches "200", but == on two String
         * references may not.
         */
        public static final String RESPONSE_OK = "200";
        public static final String RESPONSE_STATUS = "response_status";
        public static final String RESPONSE_STATUS_OK = "1";
        public static final String STATUS = "status";

        //SUCCESSFUL REQUEST STATUS
        public static final String SUCCESS = "Success";


        public static final String TOKEN = "token";
        public static final String ROLE = "role";

        public static final String ACTION = "action";

        public static final String QUERY = "query";
        public static final String CUSTOMERS = "customers";
        public static final String USER_ID = "user_id";
        public static final String CUSTOMER_ID = "customer_id";
        public static final String USER_NAME = "user_name";
        public static final String FOLLOW_UP = "follow_up";
        public static final String CUSTOMER_NAME = "customer_name";
        public static final String CUSTOMER_ADDRESS = "customer_address";
        public static final String CUSTOMER_ID_SEARCH = "customer_id_search";
        public static final String USER = "user";


        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String DATA = "data";
        public static final String ACCESS_TOKEN = "access_token";

        public static final String PROFILE_PIC = "profile_pic";


        public static final String TEXT = "text";
        public static final String PROFILE_PICTURE = "profile_picture";


        public static final String FLAG = "flag";
        public static final String PAGE_NO = "page_no";


        public static final String CASE_ID = "case_id";
        public static final String TASK_ID = "task_id";
        /**
         * Distinct from LASTNAME ("lastName") further down. The two keys differ only in case and
         * are not interchangeable.
         */
        public static final String LAST_NAME = "lastname";

        /**
         * The constant's name and its wire key differ. The key actually sent is "ed_id".
         */
        public static final String ENTERO_ID = "ed_id";
        public static final String ORDERGINI_ID = "ordergini_id";
        public static final String FIRST_NAME = "firstname";
        public static final String EMAIL = "email";
        public static final String PHONE = "phone";

        public static final String EMPID = "empid";


        /**
         * Constants prefixed ACTION_ hold values, such as "get_users", rather than key names. They
         * pair with the ACTION key above.
         */
        public static final String ACTION_GET_USERS = "get_users";
        public static final String ACTION_START_USER_ADD = "start_user_add";

        public static final String MESSAGE = "message";


        public static final String ASSIGN_CONDITION = "assign_condition";

        public static final String TOTAL_COUNT = "total_count";
        public static final String USER_ID_AGENTS = "user_id_agents";


        public static final String ACTION_DISPLAY_CUSTOMER = "display_custm";
        public static final String ACTION_DETAIL_CUSTOMER = "customer_details";

        public static final String ACTION_ASSIGN_CUSTOMER = "assign_customer";
        public static final String RESULTS = "results";
        /**
         * Parameter names only. The matching values live in Auth.
         */
        public static final String CLIENT_ID = "client_id";
        public static final String CLIENT_SECRET = "client_secret";

        /**
         * Key only. No grant type value is defined in this class.
         */
        public static final String GRANT_TYPE = "grant_type";


        public static final String STATUS_LABEL = "status_label";
        public static final String CASE_NAME = "case_name";
        public static final String ASSIGNED_USER_NAME = "assigned_user_name";
        public static final String ENTITY_TYPE = "entity_type";
        /**
         * ENTITY_TYPE_COMMENT ("1") and ENTITY_TYPE_CASE ("2") are two distinct values for the
         * ENTITY_TYPE key, so swapping them changes which kind of entity a request refers to.
         */
        public static final String ENTITY_TYPE_COMMENT = "1";
        public static final String ENTITY_ID = "entity_id";
        public static final String TASK = "task";
        public static final String CASES = "cases";
        public static final String NAME = "name";
        public static final String CASE_STATE = "case_state";
        public static final String CASE_CREATED_DATE = "case_created_date";
        public static final String CASE_ASSIGNED_DATE = "case_assigned_date";
        public static final String ASSIGNED_USER_ID = "assigned_user_id";
        public static final String SUB = "sub";
        public static final String REMARK = "remark";
        public static final String MY_CASES = "my_cases";
        public static final String OTHER_CASES = "other_cases";
        public static final String CLOSED_CASES = "closed_cases";
        public static final String CANCELLED_CASES = "cancelled_cases";

        public static final String ENTITY_TYPE_CASE = "2";
        public static final String CASENAME = "casename";


        public static final String ACTION_DISPLAY_REMARKS = "display_remarks";
        public static final String ACTION_DISPLAY_REMARKS_ALL = "display_remarks_all";
        public static final String CREATED_DATE = "created_date";


        public static final String ACTION_ADD_REMARKS = "add_remarks";
        public static final String REMARK_USER_NAME = "remark_user_name";
        public static final String REMARK_USER_PROFILE_PIC = "remark_user_profile_pic";
        public static final String DESIGNATION = "designation";
        /**
         * Camel-case variant of FIRST_NAME ("firstname"). Use whichever spelling the payload being
         * built or parsed carries.
         */
        public static final String FIRSTNAME = "firstName";
        public static final String LASTNAME = "lastName";

        public static final String CANCELLING_USER_NAME = "cancelling_user_name";
        public static final String CANCELLING_USER_PROFILE_PIC = "cancelling_user_profile_pic";
        public static final String CLOSING_USER_NAME = "closing_user_name";
        public static final String CLOSING_USER_PROFILE_PIC = "closing_user_profile_pic";

        public static final String CREATOR_USER_NAME = "creator_user_name";
        public static final String CREATOR_USER_ID = "creator_user_id";
        public static final String ASSIGNED_USER_PROFILE_PIC = "assigned_user_profile_pic";
        public static final String CREATOR_PROFILE_PIC = "creator_profile_pic";
        public static final String USER_PROFILE_PIC = "user_profile_pic";
        public static final String USER_CURRENT_PROFILE_PIC = "user_current_profile_pic";
        public static final String USER_NAME_CURRENT = "user_name_current";
        public static final String USER_ID_CURRENT = "user_id_current";

        public static final String ACTION_DISPLAY_USERS_INFO_TEAM = "display_users_info_team";
        public static final String ACTION_DISPLAY_USERS_TEAM = "display_users_team";
        public static final String USER_ID_TEAM = "user_id_team";


        public static final String ACTION_DISPLAY_SINGLE_CASE = "display_single_case";

        public static final String CASE_CLOSE_DATE = "case_close_date";
        public static final String CASE_CANCEL_DATE = "case_cancel_date";

        public static final String CLOSING_USER_ID = "closing_user_id";
        public static final String CANCELLING_USER_ID = "cancelling_user_id";
        /**
         * Three similar keys exist: CLOSING_USER_ID, CANCELLING_USER_ID and CANCELLED_USER_ID
         * ("cancelled_user_id"). Each is a separate string, so a typo in the choice silently reads
         * or sends the wrong field.
         */
        public static final String CANCELLED_USER_ID = "cancelled_user_id";

        public static final String ACTION_ADD_CASE = "add_case";
        public static final String ACTION_CLOSE_CASE = "close_case";
        public static final String ACTION_CANCEL_CASE = "cancel_case";
        public static final String ACTION_REASSIGN_CASE = "reassign_case";
        /**
         * The constant name and its value differ: the string sent is "cases_resolved_team".
         */
        public static final String ACTION_CASE_RESOLVED = "cases_resolved_team";
        public static final String LAST_CONTACTED = "last_contacted";
        public static final String LAST_REMARK = "last_remark";
        public static final String CALLING_NO = "calling_no";

        /**
         * These three values begin with or contain digits ("top_10_brands",
         * "20_most_ordered_company", "20_most_ordered_product"). They are opaque action strings,
         * not counts that the app computes.
         */
        public static final String ACTION_TOP_BRANDS = "top_10_brands";
        public static final String ACTION_COMPANY = "20_most_ordered_company";
        public static final String ACTION_PRODUCTS = "20_most_ordered_product";
        public static final String LAST_ORDER_PLACED = "last_order_placed";
        public static final String ACTION_LAST_TASKS_SUMMARY = "last_5_task_summary";
        public static final String ACTION_RATE_CUSTOMER = "rate_customer";
        public static final String RATING = "rating";
        public static final String ACTION_PERFORMANCE_OVERVIEW = "performance_overview";

        public static final String TIME_SPAN = "time_span";
        public static final String ADDRESS = "address";

        public static final String USER_ROLE = "user_role";
        public static final String USER_ID_TEAM_LEAD = "user_id_team_lead";
        public static final String CUSTOMER = "customer";

        public static final String ACTION_DISPLAY_USER = "display_user";
        public static final String ACTION_RESET_PASSWORD = "reset_password";
        public static final String ACTION_AVERAGE_TASK = "average_task";
        public static final String ACTION_GET_CALL_SUMMARY = "get_call_summary";
        public static final String ACTION_TODAY_TASK_SUMMARY = "todays_task_summary";
        public static final String ACTION_REASSIGN_MULTIPLE_AGENT = "reassign_multiple_agent";
        public static final String CURRENT_EMPID = "current_empid";
        public static final String MAPPING_USER_ID = "mapping_user_id";
        public static final String TASKS = "tasks";
        public static final String TASK_NAME = "task_name";
        public static final String TASK_CREATED_DATE = "task_created_date";

        public static final String MEMBER_COUNT = "member_count";
        public static final String USER_ROLE_TEAM = "user_role_team";

        public static final String ACTION_HELP_AND_SUPPORT = "help_and_support";


        public static final String ACTION_CHANGE_ROLE_TEAM = "change_role_team";
        /**
         * Edit counterpart of ENTERO_ID, sent as "edit_ed_id".
         */
        public static final String EDIT_ENTERO_ID = "edit_ed_id";

        public static final String DIST_ID = "dist_id";


        public static final String ACTION_GENERATE_OTP = "generate_otp";
        public static final String OTP = "otp";
        public static final String PASSWORD_NEW = "password_new";
        public static final String ACTION_CHECK_OTP = "check_otp";



        public static final String ACTIVE_STATUS = "active_status";

        public static final String USER_ID_DIST = "user_id_dist";


        /**
         * Unlike the other ACTION_ values, this one has no ACTION_ prefix.
         */
        public static final String SET_TOKEN_FIREBASE = "set_token_firebase";

        public static final String ID = "id";

    }

    /**
     * Must be a static nested class, because ROOT_DIR_PATH is not a constant expression. It is
     * computed by a method call when this class is first loaded.
     */
    public static class File {
        /**
         * Evaluated once, on first access, from the external storage root plus "/SampleCrm".
         * FilePicker builds every copy target as this path plus "/" plus a bare file name.
         */
        public static final String ROOT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SampleCrm";


    }

    /*----------------------- ENDPOINTS ---------------------------------- */
    public class Urls {
        /**
         * Ends with a slash, so each endpoint simply appends a script name. For example,
         * "customer_api.php" becomes the full services path ending in customer_api.php.
         */
        private static final String baseApiUrl = "https://www.sample-crm.example/crm/resources/services/";

        /**
         * Not the same class as the top-level Urls in this package. A reference written as just
         * Urls resolves to that other class, not to this nested one.
         */
        public static final String CUSTOMER = baseApiUrl + "customer_api.php";
        /**
         * These two use a separate host and the standard OpenID Connect token and userinfo paths,
         * so they are written out in full instead of built on baseApiUrl.
         */
        public static final String AUTH_GET_TOKEN = "https://users.sample-crm.example/auth/realms/master/protocol/openid-connect/token";
        public static final String AUTH_GET_USER_INFO = "https://users.sample-crm.example/auth/realms/master/protocol/openid-connect/userinfo";

        public static final String GET_TEAM_LEAD = baseApiUrl + "get_team_lead.php";
        public static final String CASE_API = baseApiUrl + "case_api.php";
        public static final String REMARK_API = baseApiUrl + "remark_api.php";
        public static final String TEAM_API = baseApiUrl + "team_api.php";
        public static final String TASK_MAIN = baseApiUrl + "task_main.php";
        public static final String DASHBOARD = baseApiUrl + "dashboard_api.php";
        public static final String TAG_API = baseApiUrl + "tag_api.php";
        public static final String CASE_MAIN = baseApiUrl + "case_main.php";
        public static final String DETAILS_TASK_PAGE = baseApiUrl + "details_task_page.php";
        public static final String ADD_USER_CRM = baseApiUrl + "add_user_crm.php";
        public static final String GENERATE_OTP = baseApiUrl + "generate_otp.php";
        public static final String CHECK_OTP = baseApiUrl + "check_otp.php";
        public static final String UPLOAD_IMAGE = baseApiUrl + "upload_image.php";
        public static final String ACTIVATE_USER = baseApiUrl + "activate_user.php";
        public static final String DELETE_USER = baseApiUrl + "delete_user.php";
        public static final String MODIFY_USER = baseApiUrl + "modify_user.php";
        public static final String RESET_PASSWORD = baseApiUrl + "reset_password_id.php";
        /**
         * A third, independent host, given as an address and port. It is unrelated to baseApiUrl
         * and to the OpenID Connect endpoints above.
         */
        public static final String GET_TOKEN = "https://203.0.113.10:8080/auth/local";
        /**
         * The top-level Urls.selectUserUrl builds a string for the same script, but on its own
         * base string.
         */
        public static final String DISPLAY_ALL_CUSTOMER = baseApiUrl + "display_all_customer.php";

    }
}
