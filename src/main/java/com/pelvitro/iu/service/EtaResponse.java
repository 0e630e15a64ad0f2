package com.pelvitro.iu.service;

import com.pelvitro.iu.model.EtaChild;

import java.util.List;

/**
 * Arrival estimates at one stop: {@code {"etas": {"etas": [{"route": 1, "avg": 4}]}}}.
 */
public class EtaResponse {
    public final Etas etas;

    public EtaResponse(Etas etas) {
        this.etas = etas;
    }

    /**
     * Matches the nested "etas" object. The list sits one level below the response.
     */
    public static class Etas {
        public final List<EtaChild> etas;

        public Etas(List<EtaChild> etas) {
            this.etas = etas;
        }
    }
}
