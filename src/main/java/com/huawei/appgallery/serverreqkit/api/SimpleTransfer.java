/*
 * Copies field values between two objects by reflection, and acts as a Transfer that moves data
 * from a JSON bean onto a protobuf message and back. transfer walks the source's fields and copies
 * only those whose names end in "_", each into the target field of the same name. List fields go
 * through transferList, other non-basic fields get a fresh target object filled by a recursive
 * transfer, and basic or String values are set as they are. Failures inside a field copy are
 * logged rather than thrown, and the loop moves on to the next field, so a partial copy can
 * result.
 */
package com.huawei.appgallery.serverreqkit.api;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Internal;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.fastapp.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class SimpleTransfer implements Transfer {
    private static final String TAG = "SimpleTransfer";

    /**
     * Decides by the simple class name alone, so any class whose simple name matches an entry here
     * is copied directly, whatever its package.
     */
    private static boolean isBasicOrString(Class clazz) {
        switch (clazz.getSimpleName()) {
            case "Integer":
            case "int":
            case "Long":
            case "long":
            case "Byte":
            case "byte":
            case "Short":
            case "short":
            case "Char":
            case "char":
            case "Boolean":
            case "boolean":
            case "Float":
            case "float":
            case "Double":
            case "double":
            case "String":
                return true;
            default:
                return false;
        }
    }

    /**
     * Needs non-null src and target, since both getClass() calls run outside any try. Matching is
     * by exact name: a protobuf field name_ maps only to a bean field also named name_, and a
     * source field with no such target field is skipped.
     */
    public static void transfer(Object src, Object target) {
        Field[] targetFields = ReflectUtils.getAllFields(target.getClass());
        Field[] srcFields = ReflectUtils.getAllFields(src.getClass());
        for (Field srcField : srcFields) {
            srcField.setAccessible(true);
            if (srcField.getName().endsWith("_")) {
                String targetFieldName = srcField.getName();
                int index = -1;
                // Linear search for each source field, so the cost grows with the product of the
                // two field counts.
                for (int i = 0, len = targetFields.length; i < len; i++) {
                    if (targetFields[i].getName().equals(targetFieldName)) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    continue;
                }
                Field targetField = targetFields[index];
                // Chooses the list path from the declared type's simple name, which covers fields
                // declared as List and as protobuf's ProtobufList.
                if (srcField.getType().getSimpleName().equals("List") ||
                        srcField.getType().getSimpleName().equals("ProtobufList")) {
                    transferList(src, srcField, target, targetField);
                } else if (!isBasicOrString(srcField.getType())) {
                    try {
                        Object fieldObj = srcField.get(src);
                        // The target field's type is the one instantiated, and it needs a
                        // no-argument constructor; if it has none, the catch logs the failure and
                        // the target field keeps its old value.
                        Constructor constructor = targetFields[index].getType().getDeclaredConstructor();
                        constructor.setAccessible(true);
                        Object clsIns = constructor.newInstance();
                        transfer(fieldObj, clsIns);
                        targetField.setAccessible(true);
                        targetField.set(target, clsIns);
                    } catch (Exception e) {
                        ServerReqKitLog.LOG.e(TAG, "transfer failed when set value, srcField: "
                                + srcField.getName() + ", targetField: " + targetField.getName()
                                + ", exception" + e.toString());
                    }
                } else {
                    try {
                        Object fieldObj = srcField.get(src);
                        targetField.setAccessible(true);
                        targetField.set(target, fieldObj);
                    } catch (Exception e) {
                        ServerReqKitLog.LOG.e(TAG, "transfer failed when set value, srcField: "
                                + srcField.getName() + ", targetField: " + targetField.getName()
                                + ", exception" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Builds the target list, converts each element and stores the list back in toField. If the
     * target holds a ProtobufList, a mutable copy sized for the source is used; if it holds null,
     * a new ArrayList is used; any other existing list is filled in place.
     */
    private static void transferList(Object src, Field fromField, Object target, Field toField) {
        try {
            List fromList = (List) fromField.get(src);
            toField.setAccessible(true);
            List list = (List) toField.get(target);
            if (list instanceof Internal.ProtobufList) {
                list = ((Internal.ProtobufList) list).mutableCopyWithCapacity(fromList.size());
            } else if (list == null) {
                // 目标列表为空时默认使用 ArrayList
                list = new ArrayList(fromList.size());
            }
            // The element type comes from the target field's generic argument, so List<AppInfo>
            // gives AppInfo; non-basic elements are created with its no-argument constructor and
            // filled by transfer.
            Class<?> clazz = (Class<?>) ((ParameterizedType) toField.getGenericType()).getActualTypeArguments()[0];
            boolean basic = isBasicOrString(clazz);
            Constructor constructor = basic ? null : clazz.getDeclaredConstructor();
            if (constructor != null) {
                constructor.setAccessible(true);
            }
            for (int i = 0, len = fromList.size(); i < len; i++) {
                Object fromObj = fromList.get(i);
                // For basic or String elements the source element is used as it is.
                Object toObj = fromObj;
                if (!basic) {
                    toObj = constructor.newInstance();
                    transfer(fromObj, toObj);
                }
                // add(i, ...) inserts at position i, so items already in the target list end up
                // after the copied ones: an existing [x] plus a source of [a, b] gives [a, b, x].
                list.add(i, toObj);
            }
            // Setting the field is required because the list may be a new object rather than the
            // one read from the field.
            toField.setAccessible(true);
            toField.set(target, list);
        } catch (Exception e) {
            ServerReqKitLog.LOG.e(TAG, "transfer List failed, srcField: " + fromField.getName()
                    + ", targetField: " + toField.getName() + ", exception" + e.toString());
        }
    }

    /**
     * Copies the bean's fields that end in "_" onto the message's fields of the same name.
     */
    @Override
    public void jsonToProtobuf(JsonBean bean, MessageLite message) {
        transfer(bean, message);
    }

    /**
     * The reverse direction: the message's fields that end in "_" are copied onto the bean.
     */
    @Override
    public void protobufToJson(MessageLite message, JsonBean bean) {
        transfer(message, bean);
    }
}
