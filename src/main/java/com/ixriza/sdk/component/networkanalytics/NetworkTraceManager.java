/*
 * Runs repeated ping tests against IPs taken from the server config and uploads the results.
 * startPing builds one PingTask covering every configured IP, runs it on a single-thread executor,
 * and reschedules itself on a main-thread Handler every traceRate seconds. The task's listener
 * hands the results to reportPingResults, which turns each PingResult into a report model and
 * posts them all as one protobuf body. If the upload fails, the models are recorded to Crashlytics
 * through reflection. The settings are read from the server config once, in the constructor of the
 * singleton.
 */
package com.ixriza.sdk.component.networkanalytics;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.logger.proto.LogProtoBuf;
import com.ixriza.sdk.component.networkanalytics.http.NetTracePingReportModel;
import com.ixriza.sdk.component.networkanalytics.http.NetworkAnalyticsApi;
import com.ixriza.sdk.component.networkanalytics.http.NetworkReportFactory;
import com.ixriza.sdk.component.networkanalytics.runtime.RuntimeStatus;
import com.ixriza.sdk.component.networkanalytics.runtime.ping.PingResult;
import com.ixriza.sdk.component.networkanalytics.runtime.ping.PingResultListener;
import com.ixriza.sdk.component.networkanalytics.runtime.ping.PingTask;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.Reflection;
import com.ixriza.sdk.core.util.ThreadPool;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.RequestBody;
import okhttp3.l;
import okhttp3.p;

public class NetworkTraceManager {

    private static volatile NetworkTraceManager instance;

    /**
     * This executor is static with a single thread, so ping rounds run one after another and a
     * round queued while another runs waits for it.
     */
    private static ExecutorService executor = ThreadPool.newFixedThreadPool("NetworkAnalyticaManager", 1);

    private final p mediaType = p.a("application/x-protobuf; charset=utf-8");

    private long pingIntervalMs = 10000L;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is the main-thread tick that starts the next round. startPing posts it again each time,
     * so every run schedules the one after it.
     */
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!netTraceEnabled) {
                handler.removeCallbacks(pingRunnable);
            } else {
                startPing();
            }
        }
    };

    private PingResultListener pingListener = new PingResultListener() {
        @Override
        public void onPingFinish(List<PingResult> pingResults, List<RuntimeStatus> runtimeStatusList) {

            reportPingResults(pingResults, runtimeStatusList);

        }
    };

    private boolean netTraceEnabled;
    private List<String> ipList;
    //second
    private int traceRate;
    /**
     * Packets sent to each IP per round; the same count is given to every PingTarget.
     */
    private int pingCount;

    /**
     * Settings are copied into fields here only, so later changes to the server config are not
     * seen by this instance.
     */
    private NetworkTraceManager() {

        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();

        netTraceEnabled = serverConfig.isNetTraceEnable();
        ipList = serverConfig.getNetIpList();
        traceRate = serverConfig.getNetTraceRate();
        pingCount = serverConfig.getNetPingCount();

    }

    /**
     * Uses double-checked locking; the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static NetworkTraceManager getInstance() {
        if (instance == null) {
            synchronized (NetworkTraceManager.class) {
                if (instance == null) {
                    instance = new NetworkTraceManager();
                }
            }
        }
        return instance;
    }

    public void startPing() {
        // With tracing off or no IPs it returns before posting pingRunnable, which ends the
        // repeating cycle.
        if (!netTraceEnabled || ipList == null || ipList.isEmpty()) {
            return;
        }

        List<PingTask.PingTarget> targets = new ArrayList<>();
        for (String ip : ipList) {
            targets.add(new PingTask.PingTarget(ip, pingCount));
        }

        try {
            // If submitting the task throws, the error is logged and the next round is still
            // scheduled below.
            executor.execute(new PingTask(targets, pingListener));
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }

        // traceRate is in seconds, so a rate of 60 gives a 60000 ms delay before the next round.
        handler.postDelayed(pingRunnable, traceRate * 1000L);

    }

    /**
     * Shuts down the static executor and removes any pending tick from the main-thread queue.
     */
    public void stopPing() {
        if (executor != null) {
            executor.shutdown();
        }
        handler.removeCallbacks(pingRunnable);
    }

    /**
     * Packs the report models into a synthetic Throwable. Its message holds the SDK version and IP
     * list as JSON. Each stack frame carries one model as JSON in the method name, that model's
     * server IP as the file name, and its index as the line number.
     */
    private void recordTraceException(List<NetTracePingReportModel> list, List<String> ipList) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("sdkVersion", IxriZaCore.getSdkVersion());
        map.put("ipList", ipList);

        List<StackTraceElement> stackElementList = new ArrayList<>();
        String className = NetworkTraceManager.class.getName();
        int count = 0;
        // Null models are skipped without advancing count, so line numbers stay contiguous: for
        // [a, null, b] the frames get 0 and 1.
        for (NetTracePingReportModel model : list) {
            if (model == null) {
                continue;
            }
            StackTraceElement stackTraceElement = new StackTraceElement(className,
                    GsonUtil.toJsonStr(model),
                    model.getServerIp(),
                    count++);
            stackElementList.add(stackTraceElement);
        }

        try {
            String jsonStr = GsonUtil.toJsonStr(map);

            StackTraceElement[] stackElement = stackElementList.toArray(new StackTraceElement[stackElementList.size()]);
            Throwable t = new Throwable("netTrace:\n" + jsonStr);
            t.setStackTrace(stackElement);
            // Crashlytics is reached by class and method name at run time, so this class has no
            // compile-time reference to it. Any exception from the lookup or the call is caught
            // and logged below.
            Object target = Reflection.invokeStaticMethod("com.google.firebase.crashlytics.FirebaseCrashlytics", "getInstance", null);
            Reflection.invokeInstanceMethod(target, "recordException", new Class[]{Throwable.class}, t);
        } catch (Throwable throwable) {
            LogUtil.e(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Builds one model per PingResult, holding the device id, user id, network type and carrier
     * together with loss and the min, max and average delay. A null or empty result list sends
     * nothing.
     */
    private void reportPingResults(List<PingResult> pingResults, List<RuntimeStatus> runtimeStatusList) {

        if (pingResults != null && pingResults.size() > 0) {

            List<NetTracePingReportModel> list = new ArrayList<>();

            for (PingResult pingResult : pingResults) {
                NetTracePingReportModel netTracePingReportModel = new NetTracePingReportModel();
                netTracePingReportModel.setSdid(IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdIdSync());
                netTracePingReportModel.setLtid(AccountProvider.getUserId());
                netTracePingReportModel.setServerIp(pingResult.getTargetIp());
                netTracePingReportModel.setLoss(pingResult.lossRate());
                netTracePingReportModel.setMaxDuration(pingResult.maxDelay());
                netTracePingReportModel.setMinDuration(pingResult.minDelay());
                netTracePingReportModel.setAvgDuration(pingResult.averageDelay());
                netTracePingReportModel.setNetwork(NetworkUtil.getNetworkType(IxriZaCore.getApplicationContext()));
                netTracePingReportModel.setCarrier(NetworkUtil.getCarrier(IxriZaCore.getApplicationContext()));
                // The count is the size of this result's recorded package list, not the configured
                // pingCount.
                netTracePingReportModel.setNetPingCount(pingResult.getPingPackages().size());
                list.add(netTracePingReportModel);
            }


            // All models for this round go out in a single request body.
            final LogProtoBuf.NetworkReportBody body = NetworkReportFactory.createReportBody(list);
            try {
                final RequestBody requestBody = l.create(mediaType, body.toByteArray());
                IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        return NetworkAnalyticsApi.getService().networkReport(requestBody);
                    }
                }, new SdkHttpResultObserver(false) {
                    // Success needs no handling; only a failed request produces the Crashlytics
                    // record.
                    @Override
                    protected void onSuccess(String result) throws Exception {

                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // The ipList passed here is the field holding the configured targets.
                        recordTraceException(list, ipList);
                    }
                });
            } catch (Exception e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        }
    }

}
