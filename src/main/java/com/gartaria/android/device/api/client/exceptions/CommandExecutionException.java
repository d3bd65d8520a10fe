package com.gartaria.android.device.api.client.exceptions;

import com.gartaria.android.device.api.client.request.Command;

/**
 * A command failed; the cause, when there is one, is the transport's or the decoder's error.
 */
public class CommandExecutionException extends DeviceClientException {
    public CommandExecutionException(Command command, String message) {
        super("Command " + command + " failed: " + message);
    }

    public CommandExecutionException(Command command, Throwable cause) {
        super("Command " + command + " failed: " + cause.getMessage(), cause);
    }

    /**
     * Keeps a CommandExecutionException as it is and wraps anything else.
     */
    public static CommandExecutionException fromCause(Command command, Throwable cause) {
        if (cause instanceof CommandExecutionException) {
            return (CommandExecutionException) cause;
        }
        return new CommandExecutionException(command, cause);
    }
}
