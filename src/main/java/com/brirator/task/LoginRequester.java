/*
 * Turns a PlatformLoginRequest into a server call: a LOGIN_RES request becomes a third-party login
 * post and a BIND_RES request becomes a bind post. postLogin and postBind each send the request as
 * JSON to a URL built from its BasicInfo. They report every outcome as an event through
 * EventManager. In both, a null body or a network failure is reported as FAIL_NORESPONE, and a
 * server success that fails isVerified is rewritten to FAIL_SIGNATURE_ERROR.
 */
package com.brirator.task;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.ResponseCallback;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.core.event.EventManager;
import com.brirator.core.a.b.login.AccountEvent;
import com.brirator.core.a.b.login.LoginEvent;
import com.brirator.core.a.b.login.LoginResultEvent;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.Platform;
import com.brirator.task.config.UrlConfig;
import com.brirator.task.order.AccountRequest;
import com.brirator.task.order.LoginResult;
import com.brirator.task.request.BaseRequest;
import com.brirator.task.request.ThirdLoginRequest;
import com.brirator.task.request.ThirdUserRequest;

class LoginRequester {

  private static class LoginHolder {
    private static LoginRequester instance = new LoginRequester();
  }

  static LoginRequester getInstance() {
    return LoginRequester.LoginHolder.instance;
  }

  /**
   * Only LOGIN_RES and BIND_RES are handled; any other event type returns without a request or an
   * event.
   */
  void handleLoginEvent(PlatformLoginRequest request) {
    if (request.getEventType() == EventType.LOGIN_RES) {
      BaseRequest loginRequest = new ThirdUserRequest.ThirdUserRequestBuilder()
          .loginPlatform(request.getPlatformDef())
          .thirdId(request.getPlatformDef().getPlatformId())
          .thirdUId(request.getPlatformUid())
          .thirdToken(request.getPlatformToken())
          .extArgs("")
          .build();
      // needBind is carried into the callback, where it decides between asking for a bind and
      // reporting the login.
      postLogin(loginRequest,UrlConfig.URL_THIRD_PART_LOGIN, request.isNeedBind());
    } else if (request.getEventType() == EventType.BIND_RES) {
      BaseRequest bindRequest = new ThirdLoginRequest.ThirdLoginRequestBuilder()
          .loginPlatform(request.getPlatformDef())
          .thirdId(request.getPlatformDef().getPlatformId())
          .thirdUId(request.getPlatformUid())
          .thirdToken(request.getPlatformToken())
          .platformUId(request.getUserPlatformId())
          .extArgs("")
          .build();
      postBind(bindRequest,UrlConfig.URL_THIRD_BIND_GUEST);
    }
  }

  private void postLogin(final BaseRequest request, String uri, final boolean needBind) {

    String url = UrlConfig.buildUrl(uri, request.getBasicInfo());
    String json = GsonUtil.getInstance().toJson(request);
    OkHttpUtil.getInstance().postJsonData(url, json, new ResponseCallback<LoginResult>() {
      @Override
      public void onResponse(LoginResult result) {

        // A missing body is routed through onFailure, so it is reported exactly like a network
        // failure.
        if (result == null){
          onFailure();
          return;
        }
        // An unverified success is reported as FAIL_SIGNATURE_ERROR with only the result and the
        // server's platform; the uid, token and dates are left out of the event.
        if (LoginStatus.SUCCESS.getCode() == result.getRes().getCode() && !result.isVerified()){
          PaymentResult res = result.getRes();
          // The code and message are rewritten in place on the PaymentResult held by the server
          // result.
          res.setCode(LoginStatus.FAIL_SIGNATURE_ERROR.getCode());
          res.setMsg(LoginStatus.FAIL_SIGNATURE_ERROR.getDes());
          LoginResultEvent event = new LoginResultEvent
              .Builder(EventType.LOGIN_RES)
              .res(res)
              .accountPlatform(result.getAccountPlatform())
              .build();
          EventManager.postEvent(event);
        } else {
          // The platform and third-party uid come from the request, not the server. For a request
          // that is not a ThirdUserRequest, both would overwrite the server's values with null,
          // but handleLoginEvent always passes a ThirdUserRequest.
          Platform platform = null;
          String thirdUId = null;
          if (request instanceof ThirdUserRequest) {
            platform = ((ThirdUserRequest) request).getPlatformDef();
            thirdUId = ((ThirdUserRequest) request).getThirdUId();
          }
          result.setAccountPlatform(platform);
          result.setThirdUId(thirdUId);

          // When the caller asked for a bind and the server reports the account as unbound, a
          // BIND_REQ LoginEvent with the full login data is posted instead of the final LOGIN_RES.
          if (needBind && !result.isBind()) {
            LoginEvent event = new LoginEvent
                .Builder(EventType.BIND_REQ)
                .res(result.getRes())
                .accountPlatform(result.getAccountPlatform())
                .platformUId(result.getPlatformUId())
                .platformToken(result.getPlatformToken())
                .thirdUId(result.getThirdUId())
                .firstJoinDate(result.getFirstJoinDate())
                .loginDate(result.getTimestamp())
                .firstJoin(result.isFirstJoin())
                .build();
            EventManager.postEvent(event);
          } else {
            // Non-success codes also reach this branch, because the first branch only catches
            // SUCCESS. A failed login is therefore reported with whatever uid, token and dates the
            // server returned.
            LoginResultEvent event = new LoginResultEvent
                .Builder(EventType.LOGIN_RES)
                .res(result.getRes())
                .accountPlatform(result.getAccountPlatform())
                .platformUId(result.getPlatformUId())
                .platformToken(result.getPlatformToken())
                .thirdUId(result.getThirdUId())
                .firstJoinDate(result.getFirstJoinDate())
                .loginDate(result.getTimestamp())
                .firstJoin(result.isFirstJoin())
                .build();
            EventManager.postEvent(event);
          }

        }
      }

      @Override
      public void onFailure() {
        // GUEST is only a default for other request types; requests from handleLoginEvent always
        // take the ThirdUserRequest branch.
        Platform platformDef = Platform.GUEST;
        if (request instanceof ThirdUserRequest) {
          platformDef = ((ThirdUserRequest) request).getPlatformDef();
        }

        PaymentResult res = new PaymentResult(
                LoginStatus.FAIL_NORESPONE.getCode(),
                LoginStatus.FAIL_NORESPONE.getDes()
        );
        // The LoginResult is built only to pair the result with the platform through the builder;
        // the event reads the platform back from it.
        LoginResult loginResult = new LoginResult.LoginResultBuilder().res(res, platformDef).build();

        LoginResultEvent event = new LoginResultEvent
            .Builder(EventType.LOGIN_RES)
            .accountPlatform(loginResult.getAccountPlatform())
            .res(res)
            .build();
        EventManager.postEvent(event);
      }
    }, LoginResult.class);
  }

  /**
   * Mirrors postLogin for binding, but every outcome ends as a BIND_RES AccountEvent, and there is
   * no follow-up request.
   */
  private void postBind(final BaseRequest request, String uri) {

    String url = UrlConfig.buildUrl(uri, request.getBasicInfo());
    String json = GsonUtil.getInstance().toJson(request);
    OkHttpUtil.getInstance().postJsonData(url, json, new ResponseCallback<AccountRequest>() {
      @Override
      public void onResponse(AccountRequest result) {
        if (result == null){
          onFailure();
          return;
        }
        // An unverified success keeps the server's platform, not the request's, and is reported as
        // FAIL_SIGNATURE_ERROR.
        if (LoginStatus.SUCCESS.getCode() == result.getRes().getCode() && !result.isVerified()) {
          PaymentResult res = result.getRes();
          res.setCode(LoginStatus.FAIL_SIGNATURE_ERROR.getCode());
          res.setMsg(LoginStatus.FAIL_SIGNATURE_ERROR.getDes());
          AccountEvent event = new AccountEvent.Builder(EventType.BIND_RES)
              .res(res)
              .accountPlatform(result.getAccountPlatform())
              .build();
          EventManager.postEvent(event);
        } else {
          // The platform falls back to the name stored under LOGIN_SP_BIND_PLATFORM when the
          // request is not a ThirdLoginRequest; handleLoginEvent always passes a
          // ThirdLoginRequest.
          Platform platform = request instanceof ThirdLoginRequest
              ? ((ThirdLoginRequest) request).getPlatformDef()
              : Platform.getPlatformDefByName(PreferenceUtil.getString("LOGIN_SP_BIND_PLATFORM"));
          result.setAccountPlatform(platform);

          AccountEvent event = new AccountEvent.Builder(EventType.BIND_RES)
              .res(result.getRes())
              .accountPlatform(result.getAccountPlatform())
              .build();
          EventManager.postEvent(event);
        }
      }

      @Override
      public void onFailure() {
        Platform platform = request instanceof ThirdLoginRequest
            ? ((ThirdLoginRequest) request).getPlatformDef()
            : Platform.getPlatformDefByName(PreferenceUtil.getString("LOGIN_SP_BIND_PLATFORM"));

        PaymentResult res = new PaymentResult(
                LoginStatus.FAIL_NORESPONE.getCode(),
                LoginStatus.FAIL_NORESPONE.getDes()
        );
        // Built only to carry the platform through the builder into the event.
        AccountRequest accountResult = new AccountRequest.AccountRequestBuilder().res(res, platform).build();
        AccountEvent event = new AccountEvent.Builder(EventType.BIND_RES)
            .accountPlatform(accountResult.getAccountPlatform())
            .res(res)
            .build();
        EventManager.postEvent(event);
      }
    }, AccountRequest.class);
  }

}
