/*
 * Keeps in-flight requests in a synchronized set and runs each on a fixed pool of daemon
 * dispatcher threads, which call the Network and the request's parser and hand the result or error
 * to the ResponseDelivery. start must run before add, since the pool is only created there. A
 * request leaves the set through finish, reached from Request.finish either in dispatch for a
 * cancelled request or when the delivery runs the outcome.
 */
package com.meltavio.framework.net.base;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on worker threads through a Network and hands each outcome to a ResponseDelivery.
 */
public class RequestQueue {

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /**
     * In-flight requests, held strongly here while RequestHandle holds them weakly.
     */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    private final Network mNetwork;
    private final ResponseDelivery mDelivery;
    private ExecutorService mDispatchers;

    public RequestQueue(Network network, ResponseDelivery delivery) {
        mNetwork = network;
        mDelivery = delivery;
    }

    public void start() {
        final AtomicInteger count = new AtomicInteger();
        // Four daemon threads named NetworkDispatcher-1 to NetworkDispatcher-4; as daemons they
        // don't keep the process alive.
        mDispatchers = Executors.newFixedThreadPool(DEFAULT_NETWORK_THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NetworkDispatcher-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * A request that has finished (delivered, failed or dropped) may be added again.
     */
    public <T> Request<T> add(final Request<T> request) {
        // Set before the request is queued so Request.finish can find this queue.
        request.mRequestQueue = this;
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mDispatchers.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    private void dispatch(Request<?> request) {
        // A request cancelled while waiting is removed without touching the network or the
        // delivery.
        if (request.isCanceled()) {
            request.finish();
            return;
        }
        try {
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            // Parsing happens here on the dispatcher thread; only the parsed Response crosses to
            // the delivery.
            mDelivery.postResponse(request, request.parseNetworkResponse(networkResponse));
        } catch (VolleyError error) {
            mDelivery.postError(request, error);
        } catch (Exception e) {
            e.printStackTrace();
            mDelivery.postError(request, new VolleyError(e));
        }
    }
}
