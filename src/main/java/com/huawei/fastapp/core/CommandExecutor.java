package com.huawei.fastapp.core;

/**
 * Executes commands.
 */
public interface CommandExecutor {
    /**
     * Executes a command.
     *
     * @param command Command to be executed
     */
    void execute(String command);
}
