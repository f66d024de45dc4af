/*
 * Keeps a second set of endpoint strings that reuses MyConfiguration's field names but differs in
 * hosts and in several paths. It has a GET_VIDEO_CHANNEL entry and has no member, email-check,
 * monthly-payslip or VOD-link fields. Code written against MyConfiguration therefore cannot switch
 * to this class by changing only the class name.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.utils;

public class MyConfiguration_Backup {


    //For OTP
    public static String HOST_OTP = "http://otp.provider.example/API/tv/";
    /**
     * These OTP relative names match MyConfiguration's.
     */
    public static String CHECK_AUTH = "check_auth.php";
    public static String OTP_REQUEST = "otp_request.php";
    public static String OTP_VALIDATE = "otp_validate.php";
    //----------------------------------------------

    //For other service
    public static String HOST = "http://203.0.113.20/golfch/";
    /**
     * Points at a different auto-login script than MyConfiguration does.
     */
    public static String AUTO_LOGIN_URL = "User/User_Autologin.php";
    public static String SIGN_IN = "User/User_login.php";
    public static String REGISTER = "User/User_register.php";
    public static String REGISTER_FB = "User24/User_registerFb.php";
    public static String LOGOUT = "User/User_logout.php";
    public static String GET_CHANNEL = "getChannel.txt";
    public static String GET_EPG = "getAllepg.txt";
    /**
     * Two video-channel scripts are kept here, while MyConfiguration keeps only the V2 name.
     */
    public static String GET_VIDEO_CHANNEL = "gf_getChlink.php";
    public static String GET_VIDEO_CHANNEL_V2 = "gf_getChlink_v2.php";

    //----------------------------------------------

    //For Payslip
    public static String HOST_PAYSLIP = "http://payslip.provider.example/appservice/";
    /**
     * A single payslip path, named differently from MyConfiguration's.
     */
    public static String PAYSLIP = "payslip_submit.php";
    //----------------------------------------------

    //For Register Device
    public static String REGISTER_DEVICE = "http://stream.provider.example:8158/GoftChannelThailand/AppService/deviceRegister.php";
    //----------------------------------------------

    //For Check Device
    public static String CHECK_DEVICE = "http://stream.provider.example:8158/GoftChannelThailand/AppService/deviceAllow.php";
    //----------------------------------------------

    //For VOD
    public static String USERNAME = "YOUR_USERNAME";
    public static String PASSWORD = "YOUR_PASSWORD";
    /**
     * The stream URLs are identical to those in MyConfiguration.
     */
    public static String GOLF_CHANNEL_URL_HI_TH = "http://203.0.113.10:8158/GOLFthailand/StreamService/7001/heve.m3u8";
    public static String GOLF_CHANNEL_URL_LOW_TH = "http://203.0.113.10:8158/GOLFthailand/StreamService/5001/heve.m3u8";

    public static String GOLF_CHANNEL_URL_HI_EN = "http://203.0.113.10:8158/GOLFthailand/StreamService/7002/heve.m3u8";
    public static String GOLF_CHANNEL_URL_LOW_EN = "http://203.0.113.10:8158/GOLFthailand/StreamService/5002/heve.m3u8";

    //Get video vod channel
    public static String GET_VOD = "getVodLink_data.php";
    //----------------------------------------------


}
