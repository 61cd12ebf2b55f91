package api;

/** Paths of the school backend, relative to the base URL in the settings. */
public final class ApiEndpoints {

    public static final String registerStudent = "registerStudent.php";
    public static final String SCHOOL_LIST = "getSchoolsList.php";
    public static final String BRANCHES = "getBranches.php";
    public static final String SEND_OTP = "parentLoginOtp.php";
    public static final String LOGIN_OTP = SEND_OTP;
    public static final String RESEND_OTP = "resendOtp.php";
    public static final String PARENT_LOGIN = "parentLogin.php";
    public static final String STUDENT_DETAILS = "getStudentDetails.php";
    public static final String LOGOUT = "logout.php";
    public static final String EVENTS = "getEvents.php";
    public static final String EVENT_DETAILS = "getEventDetails.php";
    public static final String HOLIDAYS = "getHolidays.php";
    public static final String HOLIDAY_DETAILS = "getHolidayDetails.php";

    public static final class ApiPaths {
        public static final String SCHOOLS = SCHOOL_LIST;
        public static final String REGISTRATION = PARENT_LOGIN;
        public static final String CHANGE_PASSWORD = "changePassword.php";
        public static final String MENU_POSTS = "getMenuPosts.php";
        public static final String SOCIAL_MEDIA = "getSocialMedia.php";

        public static final class StudentApi {
            public static final String STUDENT_DATA = "getStudentData.php";
        }
    }
}
