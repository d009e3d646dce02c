/*
 * Builds one shared Retrofit RestAdapter and hands out service proxies from it. Every request
 * passes through the interceptor, which adds User-Agent and Accept headers and, when a saved auth
 * token exists, an Authorization header. Requests then go out through an OkHttp client that gives
 * bodiless POST and PUT calls an empty body. Network-kind failures post a message to a Handler on
 * the main looper, which shows a toast, while the error itself still goes back to the caller.
 * getInstance creates the client lazily, and reloadClient drops it so the next getInstance call
 * rebuilds everything.
 */
package com.soltefen.samui.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltefen.samui.R;
import com.soltefen.samui.rest.service.AreaService;
import com.soltefen.samui.rest.service.OrderService;
import com.soltefen.samui.rest.service.ProductService;
import com.soltefen.samui.rest.service.ReceiverService;
import com.soltefen.samui.rest.service.UserService;
import com.soltefen.samui.rest.service.VariantService;
import com.soltefen.samui.util.DeviceUtil;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import java.io.IOException;

public class RestClient {

    private static RestClient sInstance;

    private RestAdapter mRestAdapter;

    /**
     * Bound to the main looper, so the toast is shown on the UI thread whichever thread the error
     * handler runs on.
     */
    private Handler mHandler = new ToastHandler(Looper.getMainLooper());

    private RestClient() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("User-Agent", DeviceUtil.USER_AGENT);
                request.addHeader("Accept", "application/vnd.timeprint.v3");

                // The token is read on every request rather than once, so a token saved or removed
                // after the adapter was built takes effect on the next call; a missing or empty
                // token sends no Authorization header.
                SharedPreferences preferences = DeviceUtil.getContext().getSharedPreferences
                        ("auth", Context.MODE_PRIVATE);
                String auth = preferences.getString("auth_token", null);
                if (!TextUtils.isEmpty(auth)) {
                    request.addHeader("Authorization", "token " + auth);
                }
            }
        };

        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                // Only connection-level failures trigger the toast; HTTP error statuses and
                // conversion errors get no toast, and returning cause unchanged keeps the original
                // RetrofitError for the caller.
                if (cause.getKind() == RetrofitError.Kind.NETWORK) {
                    mHandler.sendEmptyMessage(0);
                }
                return cause;
            }
        };

        // okhttp 2.x refuses a POST or PUT without a body, and cancelOrder, setPrimaryReceiver and
        // clearNotifications send none: those go out with an empty body.
        Client okClient = new OkClient() {
            @Override
            public Response execute(Request request) throws IOException {
                // matches needs the whole method name to fit, so only exactly POST or PUT qualify;
                // the rebuilt request keeps the original method, URL and headers.
                if (request.getBody() == null && request.getMethod().matches("POST|PUT")) {
                    request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                            new TypedByteArray("application/octet-stream", new byte[0]));
                }
                return super.execute(request);
            }
        };
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(ServerSetting.endpoint())
                .setRequestInterceptor(requestInterceptor)
                .setClient(okClient)
                .setErrorHandler(errorHandler);

        mRestAdapter = builder.build();
    }

    public static synchronized RestClient getInstance() {
        if (sInstance == null) {
            sInstance = new RestClient();
        }
        return sInstance;
    }

    /**
     * Existing RestClient objects keep their adapter; only later getInstance calls build a new
     * one, using whatever ServerSetting.endpoint() returns at that point.
     */
    public static void reloadClient() {
        sInstance = null;
    }

    /**
     * Each getter calls create again and so returns a new proxy per call; callers may keep the
     * result.
     */
    public UserService getUserService() {
        return mRestAdapter.create(UserService.class);
    }

    public ProductService getProductService() {
        return mRestAdapter.create(ProductService.class);
    }

    public AreaService getAreaService() {
        return mRestAdapter.create(AreaService.class);
    }


    public ReceiverService getReceiverService() {
        return mRestAdapter.create(ReceiverService.class);
    }

    public VariantService getVariantService() {
        return mRestAdapter.create(VariantService.class);
    }

    public OrderService getOrderService() {
        return mRestAdapter.create(OrderService.class);
    }

    private static class ToastHandler extends Handler {
        public ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(DeviceUtil.getContext(), R.string.error_network_timeout, Toast.LENGTH_SHORT).show();
        }
    }
}
