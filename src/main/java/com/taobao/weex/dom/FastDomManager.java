/*
 * Moves dom and component actions from the framework to the main thread in batches and applies
 * them to a virtual document kept for each instance. Packages enter through postAction, or through
 * postOnNormalThread, which first parses each dom action's JSON on a single worker thread.
 * ActionHandler buffers packages on its own looper thread and hands a copied list to the
 * main-thread handler, whose ConsumerHandler calls applyAction for each package. applyAction
 * resolves the package's instanceId in mRegisters, so an instance must be registered before its
 * actions are applied; unknown ids are logged and dropped.
 */
package com.taobao.weex.dom;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.dom.action.Action;
import com.taobao.weex.dom.action.ActionPackage;
import com.taobao.weex.dom.action.Actions;
import com.taobao.weex.dom.action.FastComponentAction;
import com.taobao.weex.dom.action.FastDomAction;
import com.taobao.weex.ui.component.RootComponent;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * dom render module
 */
public class FastDomManager {
    private static final String TAG = "FastDomManager";

    /**
     * Static, so every FastDomManager shares one main-looper handler; each constructor call
     * replaces it, and the nested ActionHandler posts its batches through it.
     */
    private static Handler mRenderHandler; // ui thread handler

    /**
     * Maps instance id to its RenderContext; filled by registerInstance, emptied by removeInstance
     * and destroy, and read on the main thread by applyAction.
     */
    private Map<String, RenderContext> mRegisters = new ConcurrentHashMap<>();

    private VDomActionApplier mDomChangeApplier = new VDomActionApplier();

    private ActionHandler mActionHandler;
    /**
     * Id of the instance registered through registerAppInstance, so removeAppInstance can remove
     * it without being given the id.
     */
    private String mAppInstanceId;
    /**
     * Created by execute on first use; it has a single thread, so tasks from postOnNormalThread
     * run one at a time in submission order.
     */
    private ExecutorService domService;

    /**
     * <pre>
     *  Action Process Thread{@link ActionHandler}
     *         |                    ^
     *         | FW action          |
     *         v             Dom Change Action
     *      WeexDocument <-- FastDomManager Process Thread -> render out put
     * </pre>
     */
    public FastDomManager() {
        // DomManager是ui消费线程
        mRenderHandler = new Handler(Looper.getMainLooper(), new ConsumerHandler());
        // Dedicated looper thread for ActionHandler, which buffers action packages off the main
        // thread; destroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("FastDomThread");
        handlerThread.start();

        mActionHandler = new ActionHandler(handlerThread.getLooper());
    }

    // 所有涉及更新UI的事都磁这个thread UI线程
    class ConsumerHandler implements Handler.Callback {
        private static final int MSG_APPLY = 0;

        @Override
        public boolean handleMessage(Message msg) {
            // Only MSG_APPLY, built by sendRenderActions with the copied batch as obj, is acted
            // on; returning true marks every message it receives as handled.
            if (msg.what == MSG_APPLY) {
                apply((List<ActionPackage>) msg.obj);
            }
            return true;
        }
    }

    /**
     * Runs on the main thread and applies the packages of one batch in the order they were
     * buffered; a null or empty batch does nothing.
     */
    private void apply(List<ActionPackage> actionPackage) {
        //应用render action
        if (actionPackage == null || actionPackage.isEmpty()) return;
        for (ActionPackage ap : actionPackage) {
            applyAction(ap);
        }
    }

    /**
     * Creates the executor on the first call even when runnable is null.
     */
    private void execute(@Nullable Runnable runnable) {
        if (domService == null) {
            domService = Executors.newSingleThreadExecutor();
        }

        if (runnable != null) {
            domService.execute(runnable);
        }
    }

    public void applyAction(ActionPackage action) {
        if (action == null) {
            return;
        }

        // Each package targets one instance, and every action in it is applied to that instance's
        // document.
        RenderContext context = getRenderContext(action.instanceId);
        if (context == null) {
            FastLogUtils.e(TAG, "invalid instance id:" + action.instanceId);
            return;
        }

        WXSDKInstance instance = context.instance;
        for (Action a : action.actions) {
            if (a instanceof FastDomAction) {
                FastDomAction da = (FastDomAction) a;
                // An exception from one dom action is logged, and the remaining actions of the
                // package still run.
                try {
                    mDomChangeApplier.applyChangeAction(instance, context.document, da);
                } catch (Exception e) {
                    String msg = "apply action " + da.action + " exception:" + e.getMessage();
                    FastLogUtils.w(TAG, msg);
                }
            } else if (a instanceof FastComponentAction) {
                FastComponentAction ca = (FastComponentAction) a;
                // Component calls find their target by ref; a ref that is not in the document is
                // skipped without a log.
                VElement element = context.document.getElementByRef(ca.ref);
                if (element == null) {
                    continue;
                }
                WXComponent component = element.getComponent();
                if (component != null) {
                    component.invoke(ca.method, ca.args);
                } else {
                    FastLogUtils.w(TAG, "component may be recycled.");
                }
            } else {
                FastLogUtils.e(TAG, "unsupported action:" + a);
            }
        }
    }

    /**
     * Removing each instance destroys its document; then the action thread and the worker are
     * stopped. Removing entries while iterating a concurrent map's keys is permitted.
     */
    public void destroy() {
        for (String instanceId : mRegisters.keySet()) {
            removeInstance(instanceId);
        }
        mRegisters.clear();
        mActionHandler.getLooper().quit();
        if (domService != null) {
            domService.shutdown();
        }
    }

    /**
     * Returns null, not an empty list, when nothing is registered.
     */
    public List<WXSDKInstance> getAllInstances() {
        List<WXSDKInstance> instances = null;
        if (!mRegisters.isEmpty()) {
            instances = new ArrayList<>();
            for (RenderContext ic : mRegisters.values()) {
                instances.add(ic.instance);
            }
        }
        return instances;
    }

    public WXSDKInstance getInstance(String instanceId) {
        RenderContext ic = mRegisters.get(instanceId);
        return ic != null ? ic.instance : null;
    }

    public RenderContext getRenderContext(String instanceId) {
        return mRegisters.get(instanceId);
    }

    /**
     * Queues the package on ActionHandler's thread; it reaches applyAction on the main thread once
     * its batch is flushed.
     */
    public void postAction(ActionPackage action) {
        // FW线程给action
        mActionHandler.obtainMessage(ActionHandler.MSG_BUFFER, action).sendToTarget();
    }

    /**
     * 非UI线程给动作
     *
     * @param actionPackage ap
     */
    public void postOnNormalThread(ActionPackage actionPackage) {
        // The worker thread fills each dom action from its dom JSON string, and the filled package
        // then joins the normal batching path; non-dom actions pass through untouched.
        execute(new Runnable() {
            @Override
            public void run() {
                for (Action a : actionPackage.actions) {
                    if (a instanceof FastDomAction) {
                        FastDomAction da = (FastDomAction) a;
                        JSONObject jobj = JSON.parseObject(da.dom);
                        Actions.parseFromJson(jobj, da);
                    }
                }
                postAction(actionPackage);
            }
        });
    }

    public void postOnUiThread(Runnable runnable, long delay) {
        //在宿主线程 如果不需要延迟可以直接调用
        if (!HostUtil.isHostApp() && delay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mRenderHandler.postDelayed(WXThread.secure(runnable), delay);
        }
    }

    public void registerAppInstance(WXSDKInstance instance) {
        // Remembers the id before registering, so removeAppInstance can find it later.
        mAppInstanceId = instance.getInstanceId();
        registerInstance(instance);
    }

    /**
     * A second registration with the same id replaces the earlier context without destroying its
     * document.
     */
    public void registerInstance(WXSDKInstance instance) {
        RenderContext context = new RenderContext(instance);
        mRegisters.put(instance.getInstanceId(), context);
    }

    public void removeAppInstance() {
        if (TextUtils.isEmpty(mAppInstanceId)) return;
        removeInstance(mAppInstanceId);
        mAppInstanceId = null;
    }

    /**
     * An unknown id does nothing; for a known id the context is first taken out of the map, then
     * its document's root container is destroyed and both references are cleared.
     */
    public void removeInstance(String instanceId) {
        RenderContext context = mRegisters.remove(instanceId);
        if (context != null) {
            context.instance = null;
            context.document.destroy();
            context.document = null;
        }
    }

    /**
     * Pairs an instance with its virtual document, whose root is a RootComponent under the fixed
     * ref REF_DOC.
     */
    public static class RenderContext {
        WXSDKInstance instance;
        VDocument document;

        RenderContext(WXSDKInstance instance) {
            this.instance = instance;
            document = new VDocument(new RootComponent(instance, VElement.REF_DOC, null));
        }

        public VDocument getDocument() {
            return document;
        }
    }

    /**
     * Runs on FastDomThread and batches packages: the first buffered package schedules MSG_BATCH
     * after BATCH_DELAY_MS, and every package that arrives before it fires joins the same batch.
     * For example, packages arriving at 0 ms and 2 ms go out together at 4 ms, while one arriving
     * at 5 ms starts a new batch.
     */
    public static class ActionHandler extends Handler {
        public static final int BATCH_DELAY_MS = 4;  //ms
        private static final int MSG_BUFFER = 0;
        private static final int MSG_BATCH = 1;
        /**
         * Touched only from handleMessage on this handler's thread, so it needs no locking.
         */
        private List<ActionPackage> mActionPackages = new ArrayList<>();
        /**
         * True while a MSG_BATCH is pending; every sendRenderActions call clears it.
         */
        private boolean mHasBatch = false;

        ActionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BUFFER:
                    mActionPackages.add((ActionPackage) msg.obj);
                    if (!mHasBatch) {
                        mHasBatch = true;
                        sendEmptyMessageDelayed(MSG_BATCH, BATCH_DELAY_MS);
                    }
                    // A package holding action code 8, which VDomActionApplier dispatches to
                    // applyCreateBody, flushes the buffer at once instead of waiting for the
                    // delay. The MSG_BATCH still pending later finds an empty buffer and sends
                    // nothing, unless new packages have arrived in the meantime.
                    if (msg.obj instanceof ActionPackage) {
                        ActionPackage ap = (ActionPackage) msg.obj;
                        for (Action a : ap.actions) {
                            if (a instanceof FastDomAction) {
                                FastDomAction da = (FastDomAction) a;
                                if (da.action == 8) {
                                    sendRenderActions();
                                }
                            }
                        }
                    }
                    break;

                case MSG_BATCH:
                    sendRenderActions();
                    break;

                default:
                    FastLogUtils.d(TAG, "msg not handled:" + msg.what);
                    break;
            }
        }

        private void sendRenderActions() {
            if (mActionPackages.size() > 0) {
                //Move the render action to the UI process thread
                List<ActionPackage> apList = new ArrayList<>(mActionPackages.size());
                apList.addAll(mActionPackages);
                Message m = mRenderHandler.obtainMessage();
                m.what = ConsumerHandler.MSG_APPLY;
                m.obj = apList;
                mRenderHandler.sendMessage(m);
                mActionPackages.clear();
            }
            mHasBatch = false;
        }
    }
}
