package com.finance.read;

/**
 * Holds the fixed endpoint addresses that the app's requests are built from; AddAdviceActivity
 * posts feedback to ADD_ADVICE.
 */
public class Api {
    public static final String BOOK_LIST_API = "http://api.portal.example/gson.txt";
    public static final String BASE_DOWNLOAD_BOOK_API = "http://nginx.portal.example/book/";
    public static final String BOOK_INFO_API = "http://service.portal.example/api/Book/GetBookByBookNo/";
    public static final String READ_API = "http://lms.portal.example/api/ios.ashx";
    public static final String CHECK_VERSION_API = "http://data.portal-org.example/app/android/financeread/version.txt";
    public static final String UPLOAD_API = "http://service.portal.example/api/PostUploadFace";
    public static final String UPDATE_USER_INFO_API = "http://service.portal.example/api/PostUserProfile";
    public static final String COMPLETE_USER_INFO_API = "http://service.portal.example/api/UpdateUserProfile";
    /**
     * This value contains a %s placeholder, so it must be formatted with a value before it works
     * as an address.
     */
    public static final String USER_INFO_API = "http://i.portal.example/api/user/%s";
    public static final String SEARCH_SCHOOL_URL="http://service.portal.example/api/school/GetSchool/";
    /**
     * It has the same value as BASE_DOWNLOAD_BOOK_API, but the two are separate constants, so
     * changing one leaves the other as it was.
     */
    public static final String BOOK_API="http://nginx.portal.example/book/";
    public static final String ADD_ADVICE="http://i.portal.example/_3G/AddAdvice";
}
