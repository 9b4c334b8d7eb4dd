/*
 * Holds the library's shared values in one place: fixed codes, keys, notice texts and encrypted
 * strings, plus mutable static settings that other classes fill in at run time. RoleSpUtils
 * decrypts encryptedSpFileName to name its preferences file, and ShareUtil builds its log tag from
 * libraryName and compares the configured channel id against defaultChannelType. The final fields
 * never change, but each non-final static is process-wide state, so what a reader sees depends on
 * which code assigned it earlier. The nested StateCode class adds one more small set of integer
 * codes.
 */
package com.ralsatec.utils;

/**
 * Mixes final constants with non-final static fields; the non-final ones can be reassigned from
 * anywhere in the process, so treat them as shared settings rather than constants.
 */
public class Constants {
    /**
     * Used as the prefix of log tags, for example ShareUtil's TAG becomes "frameLib.ShareUtil".
     */
    public static final String libraryName = "frameLib";
    /**
     * This is the four-letter text "null", not a null reference, so equals against it matches only
     * that literal text.
     */
    public static final String nullText = "null";
    /**
     * 3 days × 24 hours × 3600 seconds = 259200, so the unit is seconds; a comparison with
     * millisecond timestamps needs a factor of 1000.
     */
    public static final long durationThreeDays = 259200L;
    /**
     * The four values run consecutively from -1 to 2, so ordered comparisons between them follow
     * the declaration order.
     */
    public static final int idle = -1;
    public static final int viewLoaded = 0;
    public static final int viewShowing = 1;
    public static final int viewClosing = 2;
    public static final int errorCode = -9999;
    /**
     * customCodeNext is exactly one less than customCode, and both are negative and far from the
     * small codes above, so neither can be mistaken for one of them.
     */
    public static final int customCode = -35748;
    public static final int customCodeNext = -35749;
    /**
     * Every key carries the "key_" prefix and all values differ; two keys with the same text would
     * read and overwrite each other's entry.
     */
    public static final String overlayKey = "key_overlay";
    public static final String showBackKey = "key_show_back";
    public static final String callbackKey = "key_callback";
    public static final String titleKey = "key_title";
    public static final String showCloseKey = "key_show_close";
    public static final String contentKey = "key_content";
    /**
     * modeZero and modeOne have the same numbers as viewLoaded and viewShowing, so a check written
     * for one group also accepts values from the other.
     */
    public static final int modeZero = 0;
    public static final int modeOne = 1;
    public static final String idStatusKey = "key_id_status";
    /**
     * User-facing Chinese notice saying that, under national rules for mobile games, the player
     * must register personal information; it ends with a colon, so further text is expected to
     * follow it.
     */
    public static final String userNoticeText = "尊敬的用户:\n您好，根据中华人民共和国文化部《互联网文化管理暂行规定》和《网络游戏管理暂行版本》对于移动网络游戏市场的相关规定及要求，游戏用户需要登记如下个人信息：";
    /**
     * Notice for guest-mode accounts: one trial of one hour every 15 days, with a request to
     * finish real-name verification soon.
     */
    public static final String guestNoticeText = "亲爱的玩家:\n您的账号为游客模式账号，每15天只有1次1个小时的游戏试玩时长，建议您尽快完成实名信息认证。";
    /**
     * Notice that an unverified account is not a full account and cannot top up inside the game
     * until real-name verification is done.
     */
    public static final String unverifiedNoticeText = "亲爱的玩家:\n根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请尽快完成实名认证。";

    /**
     * These start as null, except stringSetting5 and stringSetting7, which start as ""; calling a
     * method on any other one before it is assigned throws NullPointerException.
     */
    public static String stringSetting1;
    public static String stringSetting2;
    public static String stringSetting3;
    public static String stringSetting4;
    public static String stringSetting5 = "";
    public static String stringSetting6;
    public static String stringSetting7 = "";
    public static String stringSetting8;
    public static String stringSetting9;
    public static String stringSetting10;
    public static String stringSetting11;

    /**
     * Integer settings read as 0 until assigned; numberSetting alone starts with a non-zero value,
     * 20181.
     */
    public static int intSetting1;
    public static int intSetting2;
    public static int numberSetting = 20181;
    /**
     * Starts at 0 until assigned; ShareUtil logs its missing-plugin hint only when the channel id
     * differs from this, so by default any channel other than 0 gets the hint.
     */
    public static int defaultChannelType;
    public static int intSetting3;
    public static int intSetting4;
    public static int intSetting5;
    public static int intSetting6;
    public static int intSetting7;
    public static int intSetting8;
    public static int intSetting9;
    public static int intSetting10;
    public static int intSetting11;
    public static int intSetting12;
    public static int intSetting13;
    public static int intSetting14;

    // 加密存储的字符串，使用时解密
    public static final String encryptedSpFileName = "GMd7603UXo3NK1vNHEDhyg==";
    /**
     * Each of these is only meaningful after decryption with the matching key, as RoleSpUtils does
     * for the file name above; comparing or logging the raw text works on ciphertext.
     */
    public static final String encryptedText1 = "/cb+H2ejV3YOR9KI9A1gWQ==";
    public static final String encryptedText2 = "h266OFbxYt3UDb1W6MZM1W8r/5CVnb71fQOiETjHL8g=";
    public static final String encryptedText3 = "h266OFbxYt3UDb1W6MZM1do9ciP066hLvpPqflrKmiQ=";
    public static final String encryptedText4 = "LsT/6A+XStpLI1E8QyW6cwZGmjhTPpQze7tri/btL8Q=";
    public static final String encryptedText5 = "UhFxKSaT9Ma8JdgpXP/66q4Pk/VoP6IMgpknfNnaiN0=";
    public static final String encryptedText6 = "RIKhWTow1uj+B/kDPQSLrw==";
    public static final String encryptedText7 = "cstzdeUxvh8fXaQZtDzMDP+h4pJ1ufv1l6cOLVQh4pU=";
    public static final String encryptedText8 = "qGC0LppBnc9y0bekkXTcoMGd1HL8B/RsChZ+giutZxs=";
    public static final String encryptedText9 = "c1fQnmoVb1g2pN/wLOtiMY1SC/7VMIFULnuH/xSOwIU=";
    public static final String encryptedText10 = "SJVRdYWSARr51ORqoHxmwg==";
    public static final String encryptedText11 = "/zwPf1KEEV4n2J0XEgMhmA==";
    public static final String encryptedText12 = "pT4pzJyXp99qNORm2Cb8MQ==";
    public static final String encryptedText13 = "PUIrYqJoQcGYXWmi3nvapw==";
    public static final String encryptedText14 = "Mlh8MIhK7mImNp35I4qKJQ==";
    public static final String encryptedText15 = "R4kyofW4nUlHwJGXr2+wv+dy9650wkAkNvquNWpaZZs=";
    public static final String encryptedText16 = "jqzR6Qkifq4m9tJpFy4NAA==";
    public static final String encryptedText17 = "OYXpgObRMi/EhEe5UB0VEg==";
    public static final String encryptedText18 = "JnT735ep6UJBJlH6q9LCvf567WmzVVTKV116oqJ/Gdo=";
    public static final String encryptedText19 = "QbLs3Hmvm94BAtJihGvJqdy3nZSNee9ouOwW1iSdQMtjywkl0I4HrgolUr6h0IF5";
    public static final String encryptedText20 = "qq2Y8FchUTwKq462ew+SIQ==";
    public static final String encryptedText21 = "fVDSexZ7M8W9xTroUplG1lwdnQ9pQ7rTVf9cCHcmEE8=";
    public static final String encryptedText22 = "5pF7EhkkbBa2xPbSS6Bm8A==";
    public static final String encryptedText23 = "fVDSexZ7M8W9xTroUplG1n2IHDk1W3SeQ+7faanfXAzS/Zwb63GS1Tz8wxQdRSZq";
    public static final String encryptedText24 = "vtLFG4aTIQUi6VkqQrwe1w==";
    public static final String encryptedText25 = "fVDSexZ7M8W9xTroUplG1ktS6M0g+GBJAIdu4DTUT6UxdnkRMB2/qdMrwzXosEoJ";
    public static final String encryptedText26 = "L9NdjZLAUc6iyI1X1ogB1Q==";
    public static final String encryptedText27 = "fVDSexZ7M8W9xTroUplG1hxpENiMEdN7Aph/2jb5T7kF8WwFmlLbtlIDq7UURJQNX87pEzKVYaBzuMq5QmGMHg==";
    public static final String encryptedText28 = "dA3C12cQWy0s1pDUpEq1RQ==";
    public static final String encryptedText29 = "fVDSexZ7M8W9xTroUplG1g4pO1tmTqEOjvfzkycg2PT6iwmGAb5T6uD3hyPjyll9";
    public static final String encryptedText30 = "ODnSVaoDr0wLq2zlsr2Xdw==";
    public static final String encryptedText31 = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9hMfJt+UbmvAgCD8faEYI5x";
    public static final String encryptedText32 = "bjSXcLAnw7DCoSdkZfdDJw==";
    public static final String encryptedText33 = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9ivIpOTrthf9inflK9rtpDQabKC4g77/xmzHjc7rwUfRw==";
    public static final String encryptedText34 = "oqQAP2uOT+8NhHwMoT7/dw==";
    public static final String encryptedText35 = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9inlWhuJLTC/JWz+hJIcdcWeghXMKRELGEYwc3AkpydtA==";
    public static final String encryptedText36 = "QvzHfxgnzKdPD2vS0b8XBQ==";
    public static final String encryptedText37 = "DYVw5aBhPI9FjUkyCEV/wqZngd2iXF9qVXZ32VaIL9jisjZBTcsOrzf0taE9NgGPFrkgGLlGM/xTYsjPGDlTqQ==";
    public static final String encryptedText38 = "UCaYge3prL9xtZ0uF/qGjg==";
    public static final String encryptedText39 = "cstzdeUxvh8fXaQZtDzMDIn7dPbvTBOfS5xb2Y/CJNY=";
    public static final String encryptedText40 = "KivS0tlt8YPK/ZztjITXRQ==";
    public static final String encryptedText41 = "6G3hbF0AANrf4gCDB2aojCw5xejVjVxGGOt6iKGuYFM=";
    public static final String encryptedText42 = "ZrJrLHpa2HFEHbjFNXMlnWPLCSXQjgeuCiVSvqHQgXk=";
    public static final String encryptedText43 = "mjFthguaMCSZKXU7vmht+Q==";
    public static final String encryptedText44 = "7/EV4Bp5aKwzpoHIJVIwr80LSfOuPtxmLFU68bqi2HI=";
    public static final String encryptedText45 = "vHVxosQtdZtIbQQTVLYc1Q==";
    public static final String encryptedText46 = "7/EV4Bp5aKwzpoHIJVIwrwnpvtq6V3y8HkHE2NrAzkADI9sCCF4S0JhfzXWkt5wm";
    public static final String encryptedText47 = "NDeuCD3aj+uMuUDM79q3vg==";
    public static final String encryptedText48 = "7/EV4Bp5aKwzpoHIJVIwr72trG6suSt2is5gI13hTcFfzukTMpVhoHO4yrlCYYwe";
    public static final String encryptedText49 = "unckgPc8Y3rtG/iYxQyxbEJ8S3g0AzpgHrtvuLrl+MY=";
    public static final String encryptedText50 = "7/EV4Bp5aKwzpoHIJVIwr7tIGCW10/e8Fch0ZYX4Ai7rtASIhcuyQYvkmD/XZKbW";
    public static final String encryptedText51 = "aZ6Nqf3q1c66TNsFvaA2U3BBQ4dzvfYX7Ff55yKrAW0=";
    public static final String encryptedText52 = "7/EV4Bp5aKwzpoHIJVIwr8CMdMeLJJ0565lAKxajyMXP0bdtpQGZ9G8wXjE7EMCW";
    public static final String encryptedText53 = "K3ErCUWst7bvZHO0DhmhJQ==";
    public static final String encryptedText54 = "eQiVuBarhzYc4ejD9bWXO7n2BbejEUpRs7Co4KYBINZHqEF7AKzqH/ITUhyxk2As";
    public static final String encryptedText55 = "LEelhf079uS784tsmBCW1A==";
    public static final String encryptedText56 = "eQiVuBarhzYc4ejD9bWXO7n2BbejEUpRs7Co4KYBINbCiu7KI98QgnT4r4xbd6wwKC9eMW4LBeM6QyBZuIy9rQ==";
    public static final String encryptedText57 = "YOXb1P0Y3SiyZc/UMc1S0Q==";
    public static final String encryptedText58 = "eQiVuBarhzYc4ejD9bWXO7n2BbejEUpRs7Co4KYBINb8F5Brxxg/KHHBcyhfWF9d9wZkO2SKUeZYbekoQtjTqw==";
    public static final String encryptedText59 = "v/LXsgPtbP4rImUONJXKXw==";
    public static final String encryptedText60 = "eQiVuBarhzYc4ejD9bWXOz9QP1w/X2M+cZbq0Xlb+/iAYntKH2GmyvZAOGyJ1l3a1btb+NJBQmr0da/lEo28ng==";
    public static final String encryptedText61 = "Sjxaz4KCdnjnENZoMkrqSw==";
    public static final String encryptedText62 = "qGC0LppBnc9y0bekkXTcoMvXoDwAcPt25FF1G3A9AjU=";
    public static final String encryptedText63 = "pFXJGcpArPITSiRMfxE4RA==";
    public static final String encryptedText64 = "GiFMS+EKMs2Nhy1/01JOqFpbPSlE1CBEVmWb0z7+D7w=";
    public static final String encryptedText65 = "dS7D0PIej3j1RhA3HTfKqQ==";
    public static final String encryptedText66 = "x2IIsrhRE8vyvVvhl7yqEA==";
    public static final String encryptedText67 = "0Sf0qXEOlzA21uZBhxbf2w==";
    public static final String encryptedText68 = "AvwldmPBPOceReYKHd4hxQ==";
    public static final String encryptedText69 = "mi+3XXLIixBh6et6/PItP1/O6RMylWGgc7jKuUJhjB4=";
    public static final String encryptedText70 = "ucXFHvBCg255ijMNpCMyKhHzHMdiuxknFutMpC4baUY=";
    public static final String encryptedText71 = "z2wEJJ1tAbtkjsqQT1TxxA==";
    public static final String encryptedText72 = "PMEQGME315o/rhyH69hiKf9Jia5ODvBGaQdPnfn9dAQ3gXCUG+cvroWSkha8pT+q";

    /**
     * Channel ids with a special request path: CHANNEL_ID_LOOP keeps retrying the first server
     * (with the "loop" setting), CHANNEL_ID_ORDER_QUERY adds "query" to orders, the
     * CHANNEL_WITHOUT_LOADING pair shows no loading dialog at login. The vendors' real ids are not
     * in this tree: these are distinct ids no config here sets.
     */
    public static final int CHANNEL_ID_LOOP = 9001;
    /**
     * The four ids 9001 to 9004 are distinct from one another, so a channel matches at most one of
     * these special paths.
     */
    public static final int CHANNEL_ID_ORDER_QUERY = 9002;
    public static final int CHANNEL_WITHOUT_LOADING = 9003;
    public static final int CHANNEL_WITHOUT_LOADING_ALT = 9004;
    /**
     * SdkConfig serverMode and subType values.
     */
    public static final int SERVER_MODE_SPEED_TEST = 1;
    /**
     * multiServerType and SERVER_MODE_SPEED_TEST are both 1 but belong to different settings, so
     * each must be compared only against its own field.
     */
    public static final int multiServerType = 1;
    public static final int singleBackupType = 2;

    /**
     * Server list urls, worked out by DomainHandle when no server is configured.
     */
    public static String apiListUrl = "";
    /**
     * Both start as "" rather than null, so an isEmpty test tells whether they have been filled
     * without risking NullPointerException.
     */
    public static String domainListUrl = "";

    /**
     * Hidden values (url format, list urls, hosts) whose encoded text is not part of this build.
     */
    public static final String BASE_URL_FORMAT = "";
    public static final String encodedApiListUrl = "";
    public static final String encodedDomainListUrl = "";
    public static final String encodedHost1 = "";
    public static final String encodedHost2 = "";
    public static final String encodedHost3 = "";
    public static final String encodedBackupHost = "";
    public static final String encodedFallbackHost1 = "";
    public static final String encodedFallbackHost2 = "";

    /**
     * Mode-dependent settings that CompatHelper.applyConfig fills for business or standard mode.
     */
    public static int valueA, valueB, valueN, valueO, valueP, valueQ, valueR, valueS, valueT, valueU, valueV,
            valueW, valueX, valueY, valueZ;
    /**
     * Until applyConfig has run, the int fields read as 0 and the String fields as null.
     */
    public static String valueC, valueD, valueE, valueF, valueH, valueJ, valueK, valueL, valueM;

    /**
     * An inner class that is not static, but its fields are compile-time constants, which Java
     * permits here, so they are read as Constants.StateCode.stateTwo without any Constants
     * instance.
     */
    public class StateCode {

        /**
         * These -1 to 2 values repeat the numbers of idle through viewClosing, so a code from one
         * set passes equality checks meant for the other.
         */
        public static final int stateUnknown = -1;
        public static final int stateNone = 0;
        public static final int stateOne = 1;
        public static final int stateTwo = 2;
    }
}
