/*
 * Routes events from EventManager to the request classes: lifecycle to UrlConfig, login and
 * guest-account events to LoginRequester or back onto the bus, payment events to PayRequester, and
 * init events to ServerRequester. The single instance registers itself in its constructor, so no
 * event reaches it until getInstance has been called once. Handler names and event types are also
 * listed in EventBusIndex and must be kept in step with it.
 */
package com.brirator.task;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.a.b.init.InitAddressRequest;
import com.brirator.core.a.b.init.InitRequest;
import com.brirator.core.a.b.login.BindRequest;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.event.payment.DataEvent;
import com.brirator.core.event.payment.PaymentData;
import com.brirator.core.event.payment.PaymentParams;
import com.brirator.core.event.type.AppLifecycleEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.Platform;
import com.brirator.task.config.UrlConfig;
import com.brirator.task.request.DefaultRequest;
import com.brirator.task.request.OrderListRequest;
import com.brirator.task.request.RoleInfoRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskManager {

    public static TaskManager getInstance() {
        return SingletonHolder.instance;
    }

    private TaskManager() {
        EventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        AppLifecycleEvent lifecycleEventType = event.getLifecycleEventType();
        switch (lifecycleEventType) {
            // Only onApplicationCreate is handled, passing the Application to
            // UrlConfig.initConfig; other lifecycle types are ignored.
            case onApplicationCreate:
                UrlConfig.initConfig(event.getApplication());
                break;
        }
    }

    /**
     * POSTING runs the handler on the thread that posted the result; when onThirdAccountEvent
     * posts a guest login, that is the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onThirdLoginResultEvent(PlatformLoginRequest result) {
        PaymentResult paymentResult = result.getRes();

        LoginStatus status = LoginStatus.fromStatusCode(paymentResult.getCode());
        switch (status) {
            // Only AUTHORIZED results go to LoginRequester; every other status is ignored here.
            case AUTHORIZED: {
                LoginRequester.getInstance().handleLoginEvent(result);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(BindRequest bindRequest) {
        // Non-guest platforms are ignored. A guest login is answered at once with an AUTHORIZED
        // LOGIN_RES keeping the request's needBind value, which onThirdLoginResultEvent then
        // passes to LoginRequester; a guest logout gets LOGOUT_SUCCESS.
        if (bindRequest.getAccountPlatform() == Platform.GUEST) {
            switch (bindRequest.getEventType()) {
                case LOGIN_REQ: {
                    EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGIN_RES)
                            .res(new PaymentResult(LoginStatus.AUTHORIZED.getCode(), LoginStatus.AUTHORIZED.getDes()))
                            .loginPlatform(Platform.GUEST)
                            .needBind(bindRequest.isNeedBind())
                            .build());
                    break;
                }
                case LOGOUT_REQ: {
                    EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGOUT_RES)
                            .res(new PaymentResult(LoginStatus.LOGOUT_SUCCESS.getCode(), LoginStatus.LOGOUT_SUCCESS.getDes()))
                            .loginPlatform(Platform.GUEST).build());
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderEvent(PaymentParams params) {
        PayRequester.getInstance().createOrder(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PaymentData data) {
        PayRequester.getInstance().verifyOrder(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDataEvent(DataEvent<Object> event) {
        // The payload is cast by event type, so QUERY_ORDER_REQ must carry a RoleInfoRequest,
        // QUERY_SKULIST_REQ a DefaultRequest and QUERY_SUBSSTATUS_REQ an OrderListRequest, or a
        // ClassCastException is thrown; other types are ignored.
        if (EventType.QUERY_ORDER_REQ.equals(event.getEventType())) {
            PayRequester.getInstance().queryHistoryOrders((RoleInfoRequest) event.getData());
        } else if (EventType.QUERY_SKULIST_REQ.equals(event.getEventType())) {
            PayRequester.getInstance().queryGoodsList((DefaultRequest) event.getData());
        } else if (EventType.QUERY_SUBSSTATUS_REQ.equals(event.getEventType())) {
            PayRequester.getInstance().checkSubscription((OrderListRequest) event.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitEvent(InitRequest request) {
        // Repeated init requests while one is pending are dropped inside
        // ServerRequester.initialize.
        ServerRequester.getInstance().initialize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitAddressEvent(InitAddressRequest request) {
        // Also reached by ServerRequester's own 3 s retry after a failed package-info request.
        ServerRequester.getInstance().fetchPackageInfo();
    }

    private static class SingletonHolder {
        private static TaskManager instance = new TaskManager();
    }
}
