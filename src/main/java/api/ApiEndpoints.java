/*
 * Collects the backend script names as string constants, one per server action, some at the top
 * level and some in nested holder classes. Several names are aliases that take another constant's
 * value, so two names lead to the same script. Every value is a compile-time constant, which Java
 * inlines into the classes that use it. A changed value therefore reaches a caller only once that
 * caller is recompiled.
 */
package api;

/** Paths of the school backend, relative to the base URL in the settings. */
public final class ApiEndpoints {

    /**
     * Names mix camelCase and upper-case styles. Callers refer to each constant by its exact name,
     * so renaming one breaks every use.
     */
    public static final String registerStudent = "registerStudent.php";
    public static final String SCHOOL_LIST = "getSchoolsList.php";
    public static final String BRANCHES = "getBranches.php";
    public static final String SEND_OTP = "parentLoginOtp.php";
    /**
     * LOGIN_OTP is an alias of SEND_OTP, so both reach the same script, and changing SEND_OTP
     * moves both.
     */
    public static final String LOGIN_OTP = SEND_OTP;
    public static final String RESEND_OTP = "resendOtp.php";
    public static final String PARENT_LOGIN = "parentLogin.php";
    public static final String STUDENT_DETAILS = "getStudentDetails.php";
    public static final String LOGOUT = "logout.php";
    public static final String EVENTS = "getEvents.php";
    public static final String EVENT_DETAILS = "getEventDetails.php";
    public static final String HOLIDAYS = "getHolidays.php";
    public static final String HOLIDAY_DETAILS = "getHolidayDetails.php";
    public static final String RESULTS = "getStudentResults.php";
    public static final String CERTIFICATES = "getStudentCertificates.php";
    public static final String INBOX_NOTIFICATIONS = "getInboxNotifications.php";
    public static final String SENT_ITEMS = "getSentNotifications.php";

    /**
     * Request and response scripts come in pairs for each gateway, told apart by the request or
     * response part of the name; JODO has only a request entry in this class.
     */
    public static final String ATOM_TRANSACTION = "payment-request-service.php";
    public static final String ATOM_RESPONSE = "payment-response-service.php";
    public static final String RAZORPAY_TRANSACTION = "razorpay-payment-request-service.php";
    public static final String RAZORPAY_RESPONSE = "razorpay-payment-response-service.php";
    public static final String JODO_TRANSACTION = "jodo-payment-request-service.php";
    /**
     * PRE_SUBMIT and PAYMENT_UPDATE are aliases of the Atom pair, so code that uses them reaches
     * the same scripts as ATOM_TRANSACTION and ATOM_RESPONSE.
     */
    public static final String PRE_SUBMIT = ATOM_TRANSACTION;
    public static final String PAYMENT_UPDATE = ATOM_RESPONSE;
    public static final String FEE_COLLECTIONS = "get-fee-collections.php";
    public static final String PAYMENT_HISTORY = "get-payment-history.php";
    public static final String INVOICE_DOWNLOAD = "get-invoice-fee-details.php";
    public static final String INVOICE_DETAILS = "get-invoice-details.php";
    /**
     * The product purchase flow has its own request and response pair, separate from the fee
     * gateways above and from the admission pair in Paths.
     */
    public static final String initiateTransactionUrl = "product-payment-request-service.php";
    public static final String updateTransactionUrl = "product-payment-response-service.php";
    public static final String SUBJECTS_PATH = "getStudentSubjects.php";
    /**
     * GET_SUBJECTS aliases SUBJECTS_PATH, so either name reaches getStudentSubjects.php.
     */
    public static final String GET_SUBJECTS = SUBJECTS_PATH;
    /**
     * Homework and assignment uploads each have a plain script and a separate Pdf script, giving
     * each upload two distinct paths.
     */
    public static final String UPLOAD_PATH = "uploadHomework.php";
    public static final String UPLOAD_HOMEWORK = "uploadHomeworkPdf.php";
    public static final String SUBMIT_ASSIGNMENT = "submitStudentAssignment.php";
    public static final String UPLOAD_ASSIGNMENT_PDF = "submitStudentAssignmentPdf.php";

    public static final String CATEGORIES = "getSupportCategories.php";
    public static final String RAISE_TICKET = "raiseSupportTicket.php";
    public static final String SUPPORT_QUERIES = "getSupportQueries.php";
    public static final String TICKET_DETAILS = "getSupportTicketDetails.php";
    public static final String TICKET_COMMENT = "addSupportTicketComment.php";
    public static final String daycareView = "getDaycareActivities.php";

    /**
     * Each nested class only groups constants and is final, with no instance needed. A member is
     * reached through its class, for example ApiEndpoints.Fees.FEE_DETAILS.
     */
    public static final class Fees {
        public static final String FEE_DETAILS = "get-fee-details-termwise.php";
    }

    public static final class Paths {
        public static final String subjectDetailsPath = "getOnlineExamSubjectDetails.php";
        public static final String ONLINE_CLASSES = "getOnlineClasses.php";
        public static final String ONLINE_EXAMS = "getOnlineExams.php";
        public static final String JOIN_ONLINE_CLASS = "joinOnlineClass.php";
        public static final String admissionOtp = "admissionOtp.php";
        /**
         * Admission payments use their own request and response pair, separate from the fee
         * gateways at the top level.
         */
        public static final String paymentTransaction = "admission-payment-request-service.php";
        public static final String paymentResponse = "admission-payment-response-service.php";
    }

    public static final class Endpoints {
        public static final String GET_DIGITAL_CONTENT = "getDigitalContent.php";
        public static final String GET_CHAPTERS = "getChapters.php";
    }

    public static final class ResourcePaths {
        public static final String LIST = "getResources.php";
    }

    public static final class Urls {
        public static final String ENQUIRY_DETAILS = "getEnquiryDetails.php";
        public static final String ENQUIRY_SUBMIT = "submitEnquiry.php";
        public static final String HOMEWORK_REMARKS = "getHomeworkRemarks.php";
    }

    public static final class ApiPaths {
        /**
         * Nested classes can read the outer constants by simple name, so SCHOOLS equals
         * SCHOOL_LIST and REGISTRATION equals PARENT_LOGIN, the same script strings.
         */
        public static final String SCHOOLS = SCHOOL_LIST;
        public static final String REGISTRATION = PARENT_LOGIN;
        public static final String CHANGE_PASSWORD = "changePassword.php";
        public static final String MENU_POSTS = "getMenuPosts.php";
        public static final String SOCIAL_MEDIA = "getSocialMedia.php";
        public static final String GET_PROFILE = "getStudentProfile.php";
        public static final String UPDATE_PROFILE = "updateStudentProfile.php";
        public static final String EXAM_TIMETABLE = "get-exam-timetable.php";
        public static final String progressReport = "get-progress-report.php";
        public static final String requestPath = "addStudentRequest.php";
        public static final String tcStatusPath = "getTcStatus.php";
        public static final String requestListPath = "getStudentRequests.php";
        public static final String optionalSubjectsPath = "getOptionalSubjects.php";
        public static final String subjectRequestPath = "requestSubject.php";
        public static final String requestedSubjectsPath = "getRequestedSubjects.php";
        public static final String gatepassPath = "getGatePasses.php";
        public static final String weeklyTestsPath = "getWeeklyTests.php";
        public static final String sportsPath = "getStudentSports.php";
        public static final String STUDENT_LEAVES = "getStudentLeaves.php";
        public static final String LEAVE_TYPES_PATH = "getLeaveTypes.php";
        public static final String SUBMIT_LEAVE_PATH = "applyStudentLeave.php";
        public static final String STUDENT_TRANSPORT = "getStudentTransport.php";
        public static final String VEHICLE_STATUS = "getVehicleStatus.php";
        public static final String BUS_LOCATION = "getBusLocation.php";
        public static final String UPDATE_STUDENT_LOCATION = "updateStudentLocation.php";
        public static final String HOMEWORK = "get-parent-homework.php";
        public static final String NOTIFICATION_DETAIL = "getNotificationDetails.php";
        public static final String MARK_READ = "markNotificationRead.php";
        public static final String SEND_MESSAGE = "sendNotification.php";

        /**
         * Nested one level deeper and reached as ApiEndpoints.ApiPaths.StudentApi.STUDENT_DATA.
         */
        public static final class StudentApi {
            public static final String STUDENT_DATA = "getStudentData.php";
        }
    }

    public static final class AnswerSheets {
        public static final String SUBMITTED_SHEETS = "getSubmittedAnswerSheets.php";
    }

    public static final class Config {
        public static final String studentAttendance = "get-student-attendance.php";
    }
}
