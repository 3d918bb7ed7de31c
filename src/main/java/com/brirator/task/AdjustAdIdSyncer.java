/*
 * Polls the Adjust ad id every 3 seconds through ThreadUtil's delayed posts and, once it is
 * non-empty, posts a PlainRequest to the update-ad-id endpoint. A successful response clears the
 * needUpdateAdjustAdId preference, while a failed one restarts the polling chain, so the post is
 * retried every 3 seconds until it succeeds.
 */
package com.brirator.task;

import android.text.TextUtils;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.ResponseCallback;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.task.config.UrlConfig;
import com.brirator.task.order.DefaultTask;
import com.brirator.task.request.BaseRequest;
import com.brirator.task.request.PlainRequest;

class AdjustAdIdSyncer {

  private static class SyncHolder {
    private static AdjustAdIdSyncer instance = new AdjustAdIdSyncer();
  }

  static AdjustAdIdSyncer getInstance() {
    return SyncHolder.instance;
  }

  /**
   * Set only by startSync and never cleared, so any later call is ignored, even after the sync has
   * finished.
   */
  private boolean started;
  private int waitedMillis;
  private void scheduleAdIdCheck() {
    ThreadUtil.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Keeps counting across a failed post, because only startSync resets it; for example, an
        // id found on the third check logs 9000ms.
        waitedMillis += 3000;
        // 检查是否已获取到adId
        String adId = AdjustManager.getInstance().getAdjustAdId();
        if (TextUtils.isEmpty(adId)) {
          scheduleAdIdCheck();
        } else {
          Logger.e("同步adjustAdId等待了" + waitedMillis +"ms");
          // 获取到adId后向服务端同步
          BaseRequest queryRequest = new PlainRequest();
          String json = GsonUtil.getInstance().toJson(queryRequest);
          final String url = UrlConfig.buildUrl(UrlConfig.URL_UPDATEADJUSTADID, queryRequest.getBasicInfo());

          // 发送请求
          OkHttpUtil.getInstance().postJsonData(url, json, new ResponseCallback<DefaultTask>() {
            @Override
            public void onResponse(DefaultTask result) {
              Logger.d("同步adjustAdId成功");
              PreferenceUtil.setBoolean("needUpdateAdjustAdId", false);
            }

            @Override
            public void onFailure() {
              Logger.e("同步adjustAdId失败");
              scheduleAdIdCheck();
            }
          }, DefaultTask.class);
        }
      }
    }, 3000L);
  }

  void startSync() {
    if (started) {
      return;
    }
    started = true;
    waitedMillis = 0;
    scheduleAdIdCheck();
  }
}
