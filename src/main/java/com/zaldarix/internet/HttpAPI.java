/*
 * Builds the three server endpoint URLs from the help address stored in the saved user info.
 */
package com.zaldarix.internet;

import android.content.Context;

import com.kf5sdk.utils.SDKPreference;

/**
 * @hide
 */
public class HttpAPI {
      /** sdkmobile服务器地址 */
      private static final String SERVER = "https://%1$s";
      /** 接入接口 */
      private static String INIT_TICKET_USER = SERVER + "/sdkmobile/init/verify?version=2";
      private static String INIT_IM_USER = SERVER + "/sdkmobile/init/ImUser?version=2";
      private static String UPLOAD_ATTACHMENT = SERVER + "/sdkmobile/kchat/upload?version=2";

      /**
       * 返回上传附件的api接口
       */
      public static String getUploadAttachmentAPI(Context context) {
            // getUserInfo is called again each time a URL is requested; nothing is cached in this
            // class.
            return String.format(UPLOAD_ATTACHMENT, SDKPreference.getUserInfo(context).getHelpAddress());
      }

      /**
       * 返回初始化票据用户的api接口
       */
      public static String getInitTicketUserApi(Context context) {
            return String.format(INIT_TICKET_USER, SDKPreference.getUserInfo(context).getHelpAddress());
      }

      /**
       * 返回获取App端UserId的api接口
       */
      public static String getInitIMUserApi(Context context) {
            return String.format(INIT_IM_USER, SDKPreference.getUserInfo(context).getHelpAddress());
      }

}
