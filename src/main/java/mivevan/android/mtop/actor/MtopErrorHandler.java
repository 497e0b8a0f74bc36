/*
 * Recovers from an expired session by starting a login and, after it succeeds, sending the same
 * request again. The two public entry points differ in where the builder comes from and how the
 * resent answer is delivered. For a caller's builder, the raw body is decoded to a string. For a
 * builder made here for a task message, the answer is converted to that message's output type. The
 * login listener removes itself on success or on error, and on error the message gets error code 9
 * instead of a response.
 */
package mivevan.android.mtop.actor;

import android.content.Context;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 处理Mtop请求的各种异常信息
 */
public class MtopErrorHandler {

  /**
   * 登录后重新请求api
   */
  public static void retryAfterLogin(final MtopBuilder builder, final FusionMessage message) {
    loginAndRetry(builder, message, true);

  }

  public static void retryTaskAfterLogin(final Context context, final MtopRequest request,
      final NetTaskMessage message, final HashMap<String, String> headerMap) {
    // A new builder is made from the request, so the retry uses the message's own HTTP type and
    // the given headers, with no ttid.
    final MtopBuilder builder = MtopCreator.createBuilder(context, request, message.getHttpType(), headerMap,
        null);
    loginAndRetry(builder, message, false);
  }

  /**
   * 判断是否会话失效
   */

  public static boolean isSessionInvalid(MtopResponse mtopResponse) {

    return mtopResponse != null && mtopResponse.isSessionInvalid();
  }

  private static void setSsoInvalidError(FusionMessage message) {
    message.setError(9, "sso invalid", "sso invalid");
  }

  private static void loginAndRetry(final MtopBuilder builder, final FusionMessage message,
      final boolean rawResponse) {
    final Login login = UniApi.getLogin();
    // onLogout does nothing and leaves the listener registered, so a later login or error still
    // reaches it.
    login.addListener(new LoginListener() {
      @Override
      public void onLogin() {
        login.removeListener(this);
        resendRequest(builder, message, rawResponse);
      }

      @Override
      public void onLogout() {

      }

      @Override
      public void onError(String error) {
        login.removeListener(this);
        setSsoInvalidError(message);
      }
    });
    login.login(true);
  }

  private static void resendRequest(final MtopBuilder builder, final FusionMessage message,
      final boolean rawResponse) {
    // The builder being reused gets resend=true added to its query string before the second call.
    builder.addHttpQueryParameter("resend", "true");
    // syncRequest blocks, so it runs on the global executor rather than inside the login callback.
    GlobalExecutorService.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        MtopResponse resp = builder.syncRequest();

        // For a cancelled message the answer is dropped and no response data is set.
        if (message.isCancel()) {
          return;
        }
        // A task message of any other type gets nothing when rawResponse is false, and an answer
        // that converts to null also leaves the message untouched.
        if (!rawResponse && message instanceof MTopNetTaskMessage) {
          MTopNetTaskMessage mtopMess = (MTopNetTaskMessage) message;
          BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(resp, mtopMess.getOutputClassType());
          if (outputDo != null) {
            message.setResponseData(mtopMess.convertToNeedObject(outputDo));
          }

        } else if (rawResponse) {
          Object result =
              MtopNomalSignActor.decodeResponse(resp.getBytedata(),
                  StringUtils.getCharsetFromHeaders(resp.getHeaderFields()));
          message.setResponseData(result);
        }
      }

    });

  }

}
