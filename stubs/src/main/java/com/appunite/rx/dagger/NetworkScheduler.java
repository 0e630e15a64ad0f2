// Stand-in for com.appunite.rx.dagger.NetworkScheduler of AppUnite's rx utils (not served by any registry).
package com.appunite.rx.dagger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NetworkScheduler {
}
