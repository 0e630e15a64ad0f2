/*
 * Exposes the user's liked stops as a shared stream and wraps preference updates for them. The
 * toggle reads one snapshot of that stream to choose between removing and adding a stop.
 */
package com.pelvitro.iu.favorites

import com.pelvitro.iu.model.Stop
import com.pelvitro.iu.storage.UserPreferences
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.Single

@Singleton
class FavouritesDao @Inject constructor(
        userPreferences: UserPreferences) {

    /**
     * replay(1).refCount() shares one upstream subscription while anyone listens and hands each
     * new subscriber the latest list at once.
     */
    val favouriteStopsObservable: Observable<List<Stop>> =
            userPreferences.likedStopsObservable.replay(1).refCount()

    val removeStopsFromFavourites: (Set<Stop>) -> Single<Unit> = { stops: Set<Stop> ->
        userPreferences.removeLikedStops(stops)
    }

    // Removes the stop when it is already a favourite, adds it otherwise
    val addOrRemoveStop: (Stop) -> Observable<Unit> = { stop: Stop ->
        favouriteStopsObservable.take(1)
                .map { stops -> stops.contains(stop) }
                .switchMap { isFavourite ->
                    if (isFavourite) userPreferences.removeLikedStop(stop).toObservable()
                    else userPreferences.addLikedStop(stop).toObservable()
                }
    }
}
