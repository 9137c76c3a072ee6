/*
 * Registers named handlers with RouterList that expose cached image loading, cached string and
 * byte fetches, cache clearing, plain HTTP calls and local key-value storage to callers that only
 * know the route names. Each handler overrides one of RouterOpen's open, callBack, callRun or
 * runBack and reads its arguments by position from the varargs list. Cached fetches pair a
 * FileBytesImpl or FileStringImpl keyed by the URL with a RunableED that performs the request, and
 * typed results are built by newT from the response string.
 */
package com.ixnebex.jufeng.database;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.base.manager.Run;
import com.ixnebex.jufeng.base.manager.ThreadManager;
import com.ixnebex.jufeng.database.file.FileBytesImpl;
import com.ixnebex.jufeng.database.file.FileHelper;
import com.ixnebex.jufeng.database.file.FileStringImpl;
import com.ixnebex.jufeng.database.file.FileUtils;
import com.ixnebex.jufeng.database.http.HttpImpl;
import com.ixnebex.jufeng.database.local.LocalImpl;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;
import com.ixnebex.jufeng.routing.expand.RunableED;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DataBaseRouter {

    /**
     * Only stores the handlers; no route body runs here, and LocalImpl, HttpImpl and FileHelper
     * receive the application after all routes are registered.
     */
    public void instance(BaseApplication application) {
        RouterList.get().registAct("data_image_cache_open", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // One String argument removes the cached bytes for that URL; three arguments must
                // be URL, ImageView, default drawable id in that order. Any other shape is
                // ignored.
                if(list.length == 1 && list[0] instanceof String) {
                    FileBytesImpl fileBytes = new FileBytesImpl();
                    fileBytes.setPath((String) list[0]);
                    fileBytes.remove();
                } else if(list.length == 3 && list[1] instanceof ImageView && list[0] instanceof String && list[2] instanceof Integer) {
                    CacheImageView.HttpDrawView((ImageView) list[1], (String) list[0], (int) list[2]);
                }
            }
        });
        RouterList.get().registAct("data_view_bg_cache_open", new RouterOpen() {
            @Override
            public void open(Object... list) {
                if(list.length == 1 && list[0] instanceof String) {
                    FileBytesImpl fileBytes = new FileBytesImpl();
                    fileBytes.setPath((String) list[0]);
                    fileBytes.remove();
                } else if(list.length == 3 && list[1] instanceof View && list[0] instanceof String && list[2] instanceof Integer) {
                    CacheImageView.HttpDrawView((View) list[1], (String) list[0], (int) list[2]);
                }
            }
        });
        RouterList.get().registAct("data_cache_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                // For byte[] the fetch goes through the byte cache, and an IOException yields an
                // empty array instead of leaving bytes unset. mRun.data takes the cache's
                // getData() before the runnable is attached.
                if(t == byte[].class) {
                    final FileBytesImpl cacheImpl = new FileBytesImpl();
                    cacheImpl.setPath((String) list[0]);
                    RunableED mRun = new RunableED() {
                        @Override
                        public void run() {
                                try {
                                    bytes = HttpImpl.get().GetBytes(data);
                                } catch (IOException e) {
                                    bytes = new byte[0];
                                }
                            }
                    };
                    mRun.data = cacheImpl.getData();
                    cacheImpl.setRun(mRun);
                    return (T) cacheImpl.getCache();
                } else {
                    final FileStringImpl cacheImpl = new FileStringImpl();
                    cacheImpl.setPath((String) list[0]);
                    // The cached string is read before the fetch runnable is attached; it is used
                    // only when non-empty and canUsed() approves, otherwise get() supplies the
                    // value.
                    String cachedString = cacheImpl.getCache();
                    T cache;
                    RunableED mRun = new RunableED() {
                        @Override
                        public void run() {
                            data = HttpImpl.get().Get(data);
                        }
                    };
                    mRun.data = cacheImpl.getData();
                    cacheImpl.setRun(mRun);
                    if(t == String.class) {
                        if(TextUtils.isEmpty(cachedString) || !cacheImpl.canUsed()) {
                            cache = (T) cacheImpl.get();
                        } else {
                            cache = (T) cachedString;
                        }
                    } else {
                        // Any other class is built by newT, so it needs a public constructor
                        // taking a String or the result is null.
                        if(TextUtils.isEmpty(cachedString) || !cacheImpl.canUsed()) {
                            cache = newT(t, cacheImpl.get());
                        } else {
                            cache = newT(t, cachedString);
                        }
                    }
                    return cache;
                }
            }
        });
        RouterList.get().registAct("data_cache_clear_open", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // With no arguments the whole cache directory under external storage is deleted;
                // otherwise each argument is cast to a String URL and both its byte and string
                // entries are removed, so a non-String argument throws ClassCastException.
                if(list.length == 0) {
                    FileUtils.delete(new File(Environment.getExternalStorageDirectory(), FileHelper.getPath()));
                } else {
                    for (Object url : list) {
                        FileBytesImpl fileBytes = new FileBytesImpl();
                        fileBytes.setPath((String) url);
                        fileBytes.remove();
                        FileStringImpl fileString = new FileStringImpl();
                        fileString.setPath((String) url);
                        fileString.remove();
                    }
                }
            }
        });
        RouterList.get().registAct("data_http_post_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                // list[0] is the URL and list[1] the body; a String class gets the raw response,
                // any other class goes through newT.
                String s = HttpImpl.get().Post((String) list[0], (String) list[1]);
                return t == String.class ? (T) s : newT(t, s);
            }
        });
        RouterList.get().registAct("data_http_post_file_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                // Same as the string post, but list[1] must be a File.
                String s = HttpImpl.get().Post((String) list[0], (File) list[1]);
                return t == String.class ? (T) s : newT(t, s);
            }
        });
        RouterList.get().registAct("data_http_get_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                String s = HttpImpl.get().Get((String) list[0]);
                return t == String.class ? (T) s : newT(t, s);
            }
        });
        RouterList.get().registAct("data_http_get_callback_bytes", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                // The class argument is ignored; the result is always a byte array, empty when the
                // request throws IOException.
                byte[] bs;
                try {
                    bs = HttpImpl.get().GetBytes((String) list[0]);
                } catch (IOException e) {
                    bs = new byte[0];
                }
                return (T) bs;
            }
        });
        RouterList.get().registAct("file_http_get_callback_runback", new RouterOpen() {
            @Override
            public synchronized <T> T callRun(RunableED runnable, Object... list) {
                final FileStringImpl file = new FileStringImpl();
                file.setPath((String) list[0]);
                RunableED run = new RunableED() {
                    @Override
                    public void run() {
                        RunableED runableED = (RunableED) object;
                        runableED.data = HttpImpl.get().Get(data);
                        data = runableED.data;
                        runableED.run();
                    }
                };
                run.object = runnable;
                run.data = (String) list[0];
                file.setRun(run);
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void run() {
                        file.getRun();
                    }
                });
                return (T) file.getCache();
            }
        });
        RouterList.get().registAct("data_http_get", new RouterOpen() {
            @Override
            public void runBack(final Runnable runnable, final Object... list) {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void run() {
                        // Two arguments mean activity then URL, and the callback is posted to that
                        // activity's UI thread; otherwise list[0] is the URL and the callback runs
                        // on the thread exe uses. The response itself is discarded.
                        if(list.length == 2) {
                            HttpImpl.get().Get((String) list[1]);
                            Activity activity = (Activity) list[0];
                            activity.runOnUiThread(runnable);
                        } else {
                            HttpImpl.get().Get((String) list[0]);
                            runnable.run();
                        }
                    }
                });
            }
        });
        RouterList.get().registAct("data_local_push", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // Only exactly two arguments, key then value, are stored; anything else is
                // ignored.
                if(list.length == 2) {
                    LocalImpl.get().push((String) list[0], list[1]);
                }
            }
        });
        RouterList.get().registAct("data_local_pull", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                // list[0] goes uncast and list[1] is cast to String, the reverse of push's casts;
                // the result is cast to the requested type unchecked.
                return (T) LocalImpl.get().pull(list[0], (String) list[1]);
            }
        });
        LocalImpl.install(application);
        HttpImpl.install(application);
        FileHelper.setApplication(application);
    }

    /**
     * Finds only a public constructor with a single String parameter; any reflection failure,
     * including an exception thrown by that constructor, is printed and null is returned.
     */
    private <T> T newT(Class<T> t, String json) {
        try {
            //获取参数为String的构造方法
            Constructor<T> constructor = t.getConstructor(new Class[]{String.class});
            //创建一个新实例
            return constructor.newInstance(json);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
