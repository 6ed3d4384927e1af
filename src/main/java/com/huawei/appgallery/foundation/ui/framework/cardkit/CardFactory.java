/*
 * Keeps a static registry that turns card type names into sequential int types and maps those
 * types to node, item card and bean classes, then builds nodes by reflection. Registration methods
 * write into the DataHolder obtained from LazyLoadManager.produceData, and every lookup reads the
 * one from consumeData. A name must be registered through registerCard or registerHorizonCard
 * before toCardType can resolve it and before createNode can build its node. CardDataProvider
 * calls createNode for each new chunk.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appgallery.lazyload.LazyLoadDataRef;
import com.huawei.appgallery.lazyload.LazyLoadManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@LazyLoadDataRef(CardFactory.DataHolder.class)
public class CardFactory {

    public final static int UNDEFINE_CARD_TYPE = -1;

    private final static String TAG = "CardFactory";

    /**
     * Card No.
     */
    private static int cardTypeNo;

    /**
     * Looks up the node class for type, calls its public constructor taking a Context, and stamps
     * type into cardType. An unregistered type, a missing constructor or a constructor that throws
     * is logged and gives null.
     */
    public static AbsNode createNode(@NonNull Context context, int type) {
        Class<? extends AbsNode> nodeCls = getNoteClass(type);
        if (nodeCls == null) {
            CardFrameLog.LOG.e(TAG, "Don't support card type:" + type);
            return null;
        }
        AbsNode node = null;
        try {
            Constructor<? extends AbsNode> con = nodeCls.getConstructor(Context.class);
            node = con.newInstance(context);
            node.cardType = type;
        } catch (NoSuchMethodException e) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + type, e);
        } catch (SecurityException e) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + type, e);
        } catch (InstantiationException e) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + type, e);
        } catch (IllegalAccessException e) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + type, e);
        } catch (IllegalArgumentException e) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + type, e);
        } catch (InvocationTargetException e) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + type, e);
        }
        return node;
    }

    /**
     * 获取相应的CardBean的Class对象
     *
     * @throws InstantiationException 未找到相应的bean类
     */
    public static Class<? extends CardBean> getCardBeanClass(String methodName)
            throws InstantiationException {
        Class<? extends CardBean> ret = ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).CARD_BEAN_MAP
                .get(methodName);
        if (ret == null) {
            throw new InstantiationException("CardBean class not found, method:" + methodName);
        }
        return ret;
    }

    /**
     * 返回当前已注册的卡片数目
     */
    public static int getCardNumber() {
        // Counts distinct registered names. Re-registering a name replaces its entry but still
        // advances cardTypeNo, so the count can trail the highest type number.
        return ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).cardTypeMap.size();
    }

    /**
     * Same contract as getCardBeanClass, but reads the horizontal item bean map filled by
     * registerHorizonCardBean.
     */
    public static Class<? extends CardBean> getHorizonItemCardBeanClass(String methodName)
            throws InstantiationException {
        Class<? extends CardBean> ret = ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).HORIZON_ITEM_CARD_BEAN_MAP
                .get(methodName);
        if (ret == null) {
            throw new InstantiationException("CardBean class not found, method:" + methodName);
        }
        return ret;
    }

    /**
     * Returns null for types registered by registerCard rather than registerHorizonCard.
     */
    public static Class<? extends AbsCard> getItemCardClass(int type) {
        return ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).horizonItemCardMap.get(type);
    }


    public static Class<? extends AbsNode> getNoteClass(int type) {
        return ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).cardNodeMap.get(type);
    }

    /**
     * Each call takes the next number counting from 0, maps sign to it, and maps the number to
     * nodeClass. The sign is stored as given while toCardType lowercases its input, so only
     * lowercase signs resolve. Example: registerCard("a", X) then registerCard("b", Y) assign 0
     * and 1, and toCardType("B") returns 1.
     */
    public static <T extends AbsNode> void registerCard(String sign, Class<T> nodeClass) {
        int no = cardTypeNo++;
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).cardTypeMap.put(sign, no);
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).cardNodeMap.put(no, nodeClass);
    }

    /**
     * A later registration under the same method name replaces the earlier class.
     */
    public static <T extends CardBean> void registerCardBean(String fromMethod, Class<T> cardBeanClass) {
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).CARD_BEAN_MAP.put(fromMethod, cardBeanClass);
    }

    /**
     * 注册横滑卡片
     *
     * @param type          key
     * @param nodeClass     横滑卡片
     * @param itemCardClass item卡片
     */
    public static <T extends AbsNode> void registerHorizonCard(String type, Class<T> nodeClass,
                                                               Class<? extends AbsCard> itemCardClass) {
        // Shares the numbering with registerCard and also records the item card class under the
        // same number.
        int no = cardTypeNo++;
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).cardTypeMap.put(type, no);
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).cardNodeMap.put(no, nodeClass);
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).horizonItemCardMap.put(no, itemCardClass);
    }

    /**
     * 注册横滑卡片bean
     *
     * @param fromMethod    from method
     * @param cardBeanClass 横滑卡片bean
     * @param cardItemClass 横滑item bean
     */
    public static <T extends CardBean> void registerHorizonCardBean(String fromMethod,
                                                                    Class<T> cardBeanClass, Class<? extends CardBean> cardItemClass) {
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).CARD_BEAN_MAP.put(fromMethod, cardBeanClass);
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).HORIZON_ITEM_CARD_BEAN_MAP.put(fromMethod, cardItemClass);
    }

    /**
     * A null name, or one with no entry, gives UNDEFINE_CARD_TYPE (-1).
     */
    public static int toCardType(String cardType) {
        int t = UNDEFINE_CARD_TYPE;
        if (cardType != null) {
            Integer ret = ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).cardTypeMap.get(cardType.toLowerCase(Locale.US));
            if (ret != null) {
                t = ret;
            }
        }
        return t;
    }

    /**
     * The lookup tables: cardNodeMap and horizonItemCardMap are keyed by the numbers taken from
     * cardTypeNo, and the two bean maps by method name.
     */
    public static class DataHolder {
        private final Map<String, Class<? extends CardBean>> CARD_BEAN_MAP = new HashMap(1024);

        private final Map<String, Class<? extends CardBean>> HORIZON_ITEM_CARD_BEAN_MAP = new HashMap(128);

        private HashMap<String, Integer> cardTypeMap = new HashMap(1024);

        private SparseArray<Class<? extends AbsNode>> cardNodeMap = new SparseArray(512);

        private SparseArray<Class<? extends AbsCard>> horizonItemCardMap = new SparseArray(128);
    }
}
