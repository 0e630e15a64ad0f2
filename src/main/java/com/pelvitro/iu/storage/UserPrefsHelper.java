package com.pelvitro.iu.storage;

import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.model.Route;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the stored route choice in step with the system's routes.
 */
@Singleton
public class UserPrefsHelper {

    @Nonnull
    private final UserPreferences userPreferences;

    @Inject
    public UserPrefsHelper(@Nonnull UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    /**
     * While every route is shown, the stored choice follows the system's current routes.
     */
    public void setAllRoutes(@Nonnull List<Route> routes) {
        // An explicit route choice is kept. Only the show-all state follows the system's routes.
        if (!userPreferences.isAllRoutes()) {
            return;
        }
        final List<Integer> ids = Lists.newArrayList();
        for (Route route : routes) {
            ids.add(route.id);
        }
        // The flag stays true, so later route lists keep replacing these ids.
        userPreferences.setRoutes(ids, true);
    }

    /**
     * Choosing another system forgets the route choice, so all its routes are shown.
     */
    public void clearRoutesIfDifferentSystem(@Nonnull String systemName) {
        final BusSystem system = userPreferences.getSystem();
        // Systems are compared by name. With no stored system yet, nothing is cleared.
        if (system != null && !systemName.equals(system.name)) {
            userPreferences.setRoutes(Lists.<Integer>newArrayList(), true);
        }
    }
}
