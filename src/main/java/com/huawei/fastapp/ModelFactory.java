package com.huawei.fastapp;

public class ModelFactory {

    /**
     * Create an instance of model from the given spec
     *
     * @param spec spec parameters for method
     * @param <T>  model type, must extends PositionedTask
     * @return a model instance
     */
    public static <T extends PositionedTask> T create(ModelSpec<T> spec) {
        // A new ModelBuilder is made on every call, so no builder state is shared.
        return new ModelBuilder().build(spec);
    }
}
