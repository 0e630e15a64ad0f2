/*
 * Loads the stop list for the bus system chosen in user preferences and exposes it as a list, a
 * map keyed by stop id, an error stream and per-route ordered subsets, plus arrival-time requests
 * for single stops. Each system the preferences emit becomes a new service, and every stream here
 * is built on those services, so all requests follow the current system. Callers ask for a new
 * stop fetch through refreshSubject. Route subsets come from routeCache, whose DAOs read allStops,
 * so the constructor assigns allStops before building the cache.
 */
package com.pelvitro.iu.details;

import com.appunite.rx.ObservableExtensions;
import com.appunite.rx.ResponseOrError;
import com.appunite.rx.dagger.NetworkScheduler;
import com.appunite.rx.dagger.UiScheduler;
import com.appunite.rx.observables.NetworkObservableProvider;
import com.appunite.rx.operators.MoreOperators;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.model.Route;
import com.pelvitro.iu.model.Stop;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.service.DoubleMapService;
import com.pelvitro.iu.service.EtaResponse;
import com.pelvitro.iu.storage.UserPreferences;
import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

@Singleton
public class StopsDao {

	/**
	 * Emits one service per system from the preferences stream, and every request in this class is
	 * built on it.
	 */
	@Nonnull
	private final Observable<DoubleMapService> retrofitObservable;
	@Nonnull
	private final Observable<List<Stop>> allStops;
	@Nonnull
	private final Observable<Map<Integer, Stop>> allStopsMap;
	/**
	 * Callers push any value here to ask for the stop list again; it is throttled with
	 * throttleFirst, so after one value passes, others within the next five seconds are dropped.
	 */
	@Nonnull
	private final PublishSubject<Object> refreshSubject = PublishSubject.create();
	@Nonnull
	private final Observable<Throwable> stopsError;
	/**
	 * Has no size limit or expiry, so one StopsForRouteDao per distinct Route is kept for the life
	 * of this object, and equal Route keys share it.
	 */
	@Nonnull
	private final LoadingCache<Route, StopsForRouteDao> routeCache;
	private Scheduler uiScheduler;
	private Scheduler networkScheduler;

	@Inject
	public StopsDao(@Nonnull final RetrofitCreator retrofitCreator,
					@UiScheduler @Nonnull final Scheduler uiScheduler,
					@Nonnull final UserPreferences userPreferences,
					@NetworkScheduler @Nonnull final Scheduler networkScheduler,
					@Nonnull final NetworkObservableProvider networkObservableProvider) {

		this.uiScheduler = uiScheduler;
		this.networkScheduler = networkScheduler;

		// Builds a service from each system's abbr, so a change of system switches every request
		// below to the new service.
		retrofitObservable = userPreferences
				.getSystemObservable()
				.map(new Func1<BusSystem, DoubleMapService>() {
					@Override
					public DoubleMapService call(BusSystem busSystem) {
						return retrofitCreator.create(busSystem.abbr);
					}
				})
				.compose(ObservableExtensions.<DoubleMapService>behaviorRefCount());

		// Each new service from a system change starts a fresh getStops call and drops the one still
		// in flight; results are wrapped so errors arrive as values and do not end the stream.
		final Observable<ResponseOrError<List<Stop>>> stopsObservable = retrofitObservable
				.switchMap(new Func1<DoubleMapService, Observable<ResponseOrError<List<Stop>>>>() {
					@Override
					public Observable<ResponseOrError<List<Stop>>> call(DoubleMapService service) {
						// subscribeOn runs the getStops call on the network scheduler, and
						// observeOn delivers its result on the UI scheduler.
						return service.getStops()
								.compose(ResponseOrError.<List<Stop>>toResponseOrErrorObservable())
								.observeOn(uiScheduler)
								.subscribeOn(networkScheduler);
					}
				})
				.compose(MoreOperators.<ResponseOrError<List<Stop>>>refresh(refreshSubject
						.throttleFirst(5L, TimeUnit.SECONDS, uiScheduler)))
				.compose(MoreOperators.<ResponseOrError<List<Stop>>>repeatOnErrorOrNetwork(
						networkObservableProvider, uiScheduler))
				.compose(ObservableExtensions.<ResponseOrError<List<Stop>>>behaviorRefCount());

		// Only successful responses reach allStops and allStopsMap, so a failed fetch emits
		// nothing on them and shows up only on stopsError.
		allStops = stopsObservable
				.compose(ResponseOrError.<List<Stop>>onlySuccess())
				.compose(ObservableExtensions.<List<Stop>>behaviorConnected());

		allStopsMap = stopsObservable
				.compose(ResponseOrError.<List<Stop>>onlySuccess())
				.map(new Func1<List<Stop>, Map<Integer, Stop>>() {
					@Override
					public Map<Integer, Stop> call(List<Stop> stops) {
						// Stops sharing an id overwrite each other, so the last one in the list
						// wins: ids [4, 9, 4] give a two-entry map holding the second stop 4.
						final Map<Integer, Stop> stopsById = Maps.newHashMap();
						for (Stop stop : stops) {
							stopsById.put(stop.id, stop);
						}
						return stopsById;
					}
				})
				.compose(ObservableExtensions.<Map<Integer, Stop>>behaviorConnected());

		stopsError = stopsObservable
				.compose(ResponseOrError.<List<Stop>>onlyError());

		routeCache = CacheBuilder.newBuilder()
				.build(new CacheLoader<Route, StopsForRouteDao>() {
					@Override
					public StopsForRouteDao load(@Nonnull Route key) throws Exception {
						// The loader only runs from getCachedDaoForRoute, after the constructor
						// has set allStops, which the new DAO reads.
						return new StopsForRouteDao(key);
					}
				});
	}

	@Nonnull
	public Observable<Map<Integer, Stop>> getAllStopsMap() {
		return allStopsMap;
	}

	@Nonnull
	public Observable<List<Stop>> getAllStops() {
		return allStops;
	}

	@Nonnull
	public StopsForRouteDao getCachedDaoForRoute(Route route) {
		// Builds the route's DAO on the first call and returns that same DAO for any later equal
		// Route.
		return routeCache.getUnchecked(route);
	}

	@Nonnull
	public Observable<Throwable> getStopsError() {
		return stopsError;
	}

	@Nonnull
	public PublishSubject<Object> getRefreshSubject() {
		return refreshSubject;
	}

	/**
	 * Each call builds a new chain: a failed getEta arrives as an error value instead of ending
	 * the stream, and a change of system switches to the new service's request. Unlike the stop
	 * list, it has no refresh or repeat.
	 */
	public Observable<ResponseOrError<EtaResponse>> getStopInfoOrError(final int id) {
		return retrofitObservable
				.switchMap(new Func1<DoubleMapService, Observable<ResponseOrError<EtaResponse>>>() {
					@Override
					public Observable<ResponseOrError<EtaResponse>> call(DoubleMapService service) {
						return service.getEta(id)
								.compose(ResponseOrError.<EtaResponse>toResponseOrErrorObservable())
								.subscribeOn(networkScheduler)
								.observeOn(uiScheduler);
					}
				});
	}

	@Nonnull
	public Observable<Optional<EtaResponse>> getStopInfoObservable(final Integer stopId) {
		return retrofitObservable
				.switchMap(new Func1<DoubleMapService, Observable<Optional<EtaResponse>>>() {
					@Override
					public Observable<Optional<EtaResponse>> call(DoubleMapService service) {
						return service.getEta(stopId)
								.compose(ResponseOrError.<EtaResponse>toResponseOrErrorObservable())
								.map(new Func1<ResponseOrError<EtaResponse>, Optional<EtaResponse>>() {
									@Override
									public Optional<EtaResponse> call(ResponseOrError<EtaResponse> stopInfoResponseOrError) {
										// A failed request becomes Optional.absent(), so
										// subscribers get no error and cannot tell a failure from
										// having no data.
										if (stopInfoResponseOrError.isData()) {
											return Optional.of(stopInfoResponseOrError.data());
										} else {
											return Optional.absent();
										}
									}
								})
								.subscribeOn(networkScheduler)
								.observeOn(uiScheduler);
					}
				});
	}

	/**
	 * Inner class that reads the outer allStops, so each list it emits is based on the latest
	 * successful stop fetch.
	 */
	public class StopsForRouteDao {

		@Nonnull
		private final Observable<List<Stop>> stopsForRoute;

		public StopsForRouteDao(@Nonnull final Route route) {
			// Keeps only stops whose id is in route.stops, then puts them in route.stops order:
			// with stop ids [3, 5, 7] and route.stops [7, 3], routeStops is [3, 7] and the result
			// is [7, 3].
			stopsForRoute = allStops
					.map(new Func1<List<Stop>, List<Stop>>() {
						@Override
						public List<Stop> call(List<Stop> stops) {
							final List<Stop> routeStops = Lists.newArrayList();
							for (Stop stop : stops) {
								if (route.stops.contains(stop.id)) {
									routeStops.add(stop);
								}
							}
							//order routeStops
							// here correct list order
							final List<Stop> orderedStops = Lists.newArrayList();
							// An id in route.stops with no matching stop is skipped; a repeated
							// id, or two stops with the same id, adds the stop more than once.
							for (Integer stopId : route.stops) {
								for (Stop routeStop : routeStops) {
									// Integer == compares by value here only because routeStop.id is
									// unboxed; if both became Integer it would compare references.
									if (stopId == routeStop.id) {
										orderedStops.add(routeStop);
									}
								}
							}
							return orderedStops;
						}
					});
		}

		@Nonnull
		public Observable<List<Stop>> getStopsForRoute() {
			return stopsForRoute;
		}
	}

}
