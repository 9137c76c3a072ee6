/*
 * Supplies the classify component with a network Observable of the tag data and a new ClassifyBean
 * on each request.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play.classify;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

import dagger.Provides;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@dagger.Module
public class ClassifyModule {

    @Provides
    Observable<String> provideObservable() {
        // Each subscription posts "sign=GetTags" to the shared request URL and emits the response
        // once. The work runs on the io scheduler and the result is delivered on the main thread,
        // where views may be changed.
        Observable<String> mObservable = Observable.create((subscriber) -> {
            String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl,
                    "sign=GetTags");
            subscriber.onNext(data);
        });
        return mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Provides
    ClassifyBean provideclassListBean() {
        return new ClassifyBean();
    }
}
