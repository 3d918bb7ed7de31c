/*
 * Sends the two startup requests, init and package info, to the server and turns each reply into
 * an event on EventManager. initialize and fetchPackageInfo each set an in-progress flag so a
 * second call while a request is pending is dropped; each reply or failure clears it. A reply with
 * a success code that fails isVerified is rewritten as a signature error before posting. A failed
 * package-info request posts a retry request after 3 s, while a failed init posts an InitResponse
 * carrying FAIL.
 */
package com.brirator.task;

import android.text.TextUtils;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.core.common.util.http.ResponseCallback;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.event.EventManager;
import com.brirator.core.a.b.init.InitAddressRequest;
import com.brirator.core.a.b.init.InitAddressResponse;
import com.brirator.core.a.b.init.InitResponse;
import com.brirator.core.event.type.InitStatus;
import com.brirator.task.config.UrlConfig;
import com.brirator.task.order.BasicTask;
import com.brirator.task.order.GameAddressInfo;
import com.brirator.task.order.TaskBase;
import com.brirator.task.request.BaseRequest;
import com.brirator.task.request.SimpleRequest;

class ServerRequester {

    /**
     * Set only by initialize and fetchPackageInfo and cleared by the response callbacks and the
     * failure helpers.
     */
    private boolean initInProgress;
    private boolean packageInfoInProgress;

    static ServerRequester getInstance() {
        return SingletonHolder.instance;
    }

    private void requestPackageInfo() {
        // An empty Adjust ad id, or a flag left set earlier, marks the id as needing update and
        // starts AdjustAdIdSyncer before the request is built.
        if (TextUtils.isEmpty(AdjustManager.getInstance().getAdjustAdId()) || PreferenceUtil.getBoolean("needUpdateAdjustAdId")) {
            PreferenceUtil.setBoolean("needUpdateAdjustAdId", true);
            // 优先进行 Adjust 信息同步
            AdjustAdIdSyncer.getInstance().startSync();
        }
        BaseRequest baseRequestForm = new SimpleRequest();
        String jsonData = GsonUtil.getInstance().toJson(baseRequestForm);
        // The same SimpleRequest is serialized as the JSON body and supplies the basic info used
        // to build the URL.
        String url = UrlConfig.buildUrl(UrlConfig.URL_INIT_ADDRESS, baseRequestForm.getBasicInfo());
        OkHttpUtil.getInstance().postJsonData(url, jsonData, new ResponseCallback<GameAddressInfo>() {
            @Override
            public void onResponse(GameAddressInfo obj) {
                // Cleared before anything else, so subscribers reacting to the posted response can
                // start a new request.
                packageInfoInProgress = false;
                if (obj == null) {
                    // A null body is treated as a failure, which schedules the retry.
                    onFailure();
                    return;
                }

                // A reply that claims success but fails isVerified is reported as
                // FAIL_SIGNATURE_ERROR with that status's description.
                if (InitStatus.SUCCESS.getCode() == obj.getRes().getCode() && !obj.isVerified()) {
                    obj.getRes().setCode(InitStatus.FAIL_SIGNATURE_ERROR.getCode());
                    obj.getRes().setMsg(InitStatus.FAIL_SIGNATURE_ERROR.getDes());
                }
                InitAddressResponse response = new InitAddressResponse();
                response.setResult(obj, obj.getRes());
                EventManager.postEvent(response);
            }

            @Override
            public void onFailure() {
                postPackageInfoFailure();
            }
        }, GameAddressInfo.class);
    }

    private void requestInit() {
        if (TextUtils.isEmpty(AdjustManager.getInstance().getAdjustAdId()) || PreferenceUtil.getBoolean("needUpdateAdjustAdId")) {
            PreferenceUtil.setBoolean("needUpdateAdjustAdId", true);
            // 优先进行 Adjust 信息同步
            AdjustAdIdSyncer.getInstance().startSync();
        }
        BaseRequest baseRequestForm = new SimpleRequest();
        String jsonData = GsonUtil.getInstance().toJson(baseRequestForm);
        String url = UrlConfig.buildUrl(UrlConfig.URL_INIT, baseRequestForm.getBasicInfo());
        OkHttpUtil.getInstance().postJsonData(url, jsonData, new ResponseCallback<BasicTask>() {
            @Override
            public void onResponse(BasicTask obj) {
                // Same handling as the package-info reply, but it posts an InitResponse and a null
                // body ends in postInitFailure, which does not retry.
                initInProgress = false;
                if (obj == null) {
                    onFailure();
                    return;
                }

                if (InitStatus.SUCCESS.getCode() == obj.getRes().getCode() && !obj.isVerified()) {
                    obj.getRes().setCode(InitStatus.FAIL_SIGNATURE_ERROR.getCode());
                    obj.getRes().setMsg(InitStatus.FAIL_SIGNATURE_ERROR.getDes());
                }
                InitResponse response = new InitResponse();
                response.setResult(obj, obj.getRes());
                EventManager.postEvent(response);
            }

            @Override
            public void onFailure() {
                postInitFailure();
            }
        }, BasicTask.class);
    }

    private void postPackageInfoFailure() {
        packageInfoInProgress = false;
        // This posts an InitAddressRequest 3 s later, which onInitAddressEvent answers with
        // fetchPackageInfo, so a failure retries. The flag is cleared first, or that retry would be
        // skipped.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventManager.postEvent(new InitAddressRequest.Builder().build());
            }
        }, 3000L);
    }

    private void postInitFailure() {
        initInProgress = false;
        // Builds a task with InitStatus.FAIL and an empty message so subscribers receive the same
        // InitResponse type as on success.
        TaskBase task = new BasicTask.BasicTaskBuilder().res(new PaymentResult(InitStatus.FAIL.getCode(), "")).build();
        InitResponse response = new InitResponse();
        response.setResult(task, task.getRes());
        EventManager.postEvent(response);
    }

    void initialize() {
        if (initInProgress) {
            return;
        }
        initInProgress = true;
        requestInit();
    }

    void fetchPackageInfo() {
        if (packageInfoInProgress) {
            return;
        }
        packageInfoInProgress = true;
        requestPackageInfo();
    }

    /**
     * The instance is created when getInstance first runs; class initialization makes that happen
     * once.
     */
    private static class SingletonHolder {
        private static ServerRequester instance = new ServerRequester();
    }
}
