package com.huawei.fastapp;

/**
 * 用于传递调用的目标
 * <p>通过使用{@link #assign(String, Object)}方法来限定目标对象key的唯一性，
 * 通过{@link #getTarget(String)}来获取目标对象
 * 注:该类不支持外部进行实例化，只支持调用{@link #create()}方法获取目标session并使用
 * </p>
 */
public final class TargetSession {
    private Object value;

    private String key;

    /**
     * Kept separately from value so that an assigned null target can be told apart from no
     * assignment at all.
     */
    private boolean assigned = false;

    private TargetSession() {

    }

    /**
     * 根据 {@link #assign(String, Object)}方法赋值的目标对象获取结果对象
     *
     * @param qualifier 被定义为目标对象对应的的唯一键值
     * @return 通过外部赋值处理的结果对象
     * @throws RuntimeException 目标对象无法返回时，抛出异常
     */
    Object getTarget(String qualifier) throws RuntimeException {
        // Throws IllegalStateException before any assign. Throws IllegalArgumentException when the
        // qualifier is null or differs from the assigned key.
        if (!assigned) {
            throw new IllegalStateException("The session is unassigned");
        }
        if (qualifier == null || !qualifier.equals(key)) {
            throw new IllegalArgumentException("Can not found the target by the '" + qualifier + "'");
        }
        return value;
    }

    /**
     * 判断时候调用了{@link #assign(String, Object)} 方法
     *
     * @return 被调用了，返回true；否则返回false
     */
    boolean isAssigned() {
        return assigned;
    }

    /**
     * 用于将目标对象和目标对象的key绑定
     *
     * @param qualifier 定义的唯一键值，只能指向唯一的目标对象
     * @param value     处理完获取到的结果对象
     */
    void assign(String qualifier, Object value) {
        // Each call overwrites the previous key and value, so a session holds only the last
        // assignment.
        this.value = value;
        this.key = qualifier;
        this.assigned = true;
    }

    /**
     * 对外提供构造目标对象的静态方法
     * @return 新的目标对象
     */
    public static TargetSession create() {
        return new TargetSession();
    }
}
