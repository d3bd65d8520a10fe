package com.gartaria.android.device.device.api.service.builder;

import android.os.AsyncTask;
import android.util.Log;

import com.gartaria.android.communication.client.impl.GartaRiaClient;
import com.gartaria.android.device.api.client.converter.body.BodyConverter;
import com.gartaria.android.device.api.client.exceptions.CommandExecutionException;
import com.gartaria.android.device.api.client.request.Command;
import com.gartaria.android.device.api.client.response.DeviceResponseError;
import com.gartaria.android.device.api.client.response.Response;
import com.gartaria.android.device.api.client.response.ResponseError;

/**
 * Sends a Command and decodes its response into the result type.
 *
 * @param <T>
 *     return type of the command.
 */
public class Call<T> implements ICall<T> {

    private final GartaRiaClient client;
    private final Command request;
    private final BodyConverter<T> decoder;
    private final String methodName;

    private AsyncTask<Call<T>, Void, Object> asyncTask;
    private boolean isExecuted;

    public Call(GartaRiaClient client, Command request, BodyConverter<T> decoder, String methodName) {
        this.client = client;
        this.request = request;
        this.decoder = decoder;
        this.methodName = methodName;
    }

    /**
     * Synchronously send the request and return its response.
     */
    @Override
    public Response<T> execute() throws Exception {
        // Set before sending, so isExecuted stays true even if send throws.
        isExecuted = true;
        return client.send(request, decoder);
    }

    /**
     * Asynchronously send the request and notify {@code callback} of its response or of the error
     * that occurred.
     */
    @Override
    public void enqueue(ICallback<T> callback) {
        // Only one enqueued task may run at a time. A finished task may be replaced, so a
        // completed Call can be enqueued again; execute() has no such guard.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            throw new IllegalStateException("There is already a call being executed.");
        }
        isExecuted = true;
        asyncTask = new AsyncCallTask<T>(callback);
        asyncTask.execute(this);
    }

    /**
     * @return true if the call has been executed.
     */
    @Override
    public boolean isExecuted() {
        return isExecuted;
    }

    /**
     * Cancel the call if possible.
     *
     * Nothing happens if the call has not been enqueued.
     * Uses {@link AsyncTask#cancel(boolean)} to stop the call.
     */
    @Override
    public void cancel() {
        if (asyncTask != null) {
            // Once cancelled, AsyncTask skips onPostExecute, so the callback receives neither
            // onResponse nor onFailure.
            asyncTask.cancel(true);
        }
    }

    /**
     * @return true if the call was canceled.
     */
    @Override
    public boolean isCanceled() {
        return asyncTask != null && asyncTask.isCancelled();
    }

    public AsyncTask.Status getStatus() {
        // Before the first enqueue this reports PENDING, the same as a task not yet started.
        return asyncTask != null ? asyncTask.getStatus() : AsyncTask.Status.PENDING;
    }

    @Override
    public ICall<T> clone(){
        throw new Error("Not implemented yet");
    }

    @Override
    public Command request() {
        return request;
    }

    @Override
    public T get() throws Exception {
        // Sends synchronously; an unsuccessful response becomes a CommandExecutionException
        // carrying the result code.
        Response<T> response = this.execute();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw new CommandExecutionException(request, "Invalid result code for command (code = " + response.codeRet() +
                    ")");
        }
    }

    public BodyConverter<T> decoder() {
        return decoder;
    }

    public String getMethodName() {
        return methodName;
    }

    static public class AsyncCallTask<T> extends AsyncTask<Call<T>, Void, Object> {

        private final ICallback<T> callback;
        private Call mCall;
        private static final String TAG = "Call";

        AsyncCallTask(ICallback<T> callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Call<T>[] calls) {
            // enqueue always passes exactly one Call, so this only trips when the task is run
            // directly without one.
            if (calls == null || calls.length == 0) {
                Log.wtf(TAG, "AsyncCallTask() called without any parameters");
                throw new InternalError("Missing call parameter");
            }

            Call<T> call = calls[0];
            // Kept so onPostExecute can hand the originating Call to the callback.
            mCall = call;
            // Errors are returned, not thrown, so onPostExecute can route them to the callback.
            try {
                return call.execute();

            } catch (ResponseError ex) {
                // If it is a valid device error, create a DeviceResponseError instance
                // to use as response
                return DeviceResponseError.create(ex);

            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any Throwable goes to onFailure; every other result is cast unchecked to
            // Response<T>.
            if (result instanceof Throwable) {
                this.callback.onFailure(mCall, (Throwable) result);

            } else {
                this.callback.onResponse(mCall, (Response<T>) result);
            }
        }
    }
}
