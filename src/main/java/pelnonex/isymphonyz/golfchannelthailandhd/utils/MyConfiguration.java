/*
 * Holds the endpoints the app uses as public static strings. Each group pairs a host base with
 * relative script or file names, and the device-registration, device-check and stream entries are
 * complete URLs. None of the fields is final, so any code can reassign one at runtime and every
 * later reader sees the new value.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.utils;

public class MyConfiguration {


    //For OTP
    public static String HOST_OTP = "https://otp.provider.example/API/tv/";

    /**
     * Relative names listed under the OTP host; they contain no host of their own.
     */
    public static String CHECK_AUTH = "check_auth.php";
    public static String OTP_REQUEST = "otp_request.php";
    public static String OTP_VALIDATE = "otp_validate.php";
    //----------------------------------------------

    //For other service
    public static String HOST = "https://auth.provider.example:7434/golfch/";

    /**
     * Relative names under HOST. GET_CHANNEL and GET_EPG name .txt files rather than .php scripts.
     */
    public static String AUTO_LOGIN_URL = "checkDate_v2.php";
    public static String SIGN_IN = "User/User_login.php";
    public static String REGISTER = "User/User_register.php";
    public static String REGISTER_FB = "User24/User_registerFb.php";
    public static String LOGOUT = "User/User_logout.php";
    public static String MEMBER_REGISTER = "memberRegister.php";
    public static String MEMBER_SIGN_IN = "memberLogin.php";
    public static String MEMBER_SIGN_OUT = "memberLogout.php";
    public static String GET_CHANNEL = "getChannel.txt";
    public static String GET_EPG = "getAllepg.txt";
    public static String GET_VIDEO_CHANNEL_V2 = "getChlink_v2.php";
    public static String CHECK_EMAIL = "checkEmail.php";

    //----------------------------------------------

    //For Payslip
    public static String HOST_PAYSLIP = "https://payslip.provider.example/appservice/";

    /**
     * The two payslip paths sit under HOST_PAYSLIP; PAYSLIP_MONTHLY points at a different script
     * from PAYSLIP.
     */
    public static String PAYSLIP = "payslip_submit_v2.php";
    public static String PAYSLIP_MONTHLY = "store_submit_v2.php";
    //----------------------------------------------

    //For Register Device
    public static String REGISTER_DEVICE = "https://auth.provider.example:7434/golfauthen/deviceRegister.php";

    //----------------------------------------------

    //For Check Device
    public static String CHECK_DEVICE = "https://auth.provider.example:7434/golfauthen/deviceAllow.php";

    //----------------------------------------------

    //For VOD
    public static String USERNAME = "YOUR_USERNAME";
    public static String PASSWORD = "YOUR_PASSWORD";
    /**
     * Four complete stream URLs, one for each pairing of the HI/LOW and TH/EN suffixes in the
     * field names.
     */
    public static String GOLF_CHANNEL_URL_HI_TH = "http://203.0.113.10:8158/GOLFthailand/StreamService/7001/heve.m3u8";
    public static String GOLF_CHANNEL_URL_LOW_TH = "http://203.0.113.10:8158/GOLFthailand/StreamService/5001/heve.m3u8";

    public static String GOLF_CHANNEL_URL_HI_EN = "http://203.0.113.10:8158/GOLFthailand/StreamService/7002/heve.m3u8";
    public static String GOLF_CHANNEL_URL_LOW_EN = "http://203.0.113.10:8158/GOLFthailand/StreamService/5002/heve.m3u8";

    //Get video vod channel
    public static String GET_VOD = "Vod_data.php";

    //Get video link by vod id
    public static String GET_VOD_LINK = "getVodlink.php";
    //----------------------------------------------


}
