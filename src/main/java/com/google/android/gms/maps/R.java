package com.google.android.gms.maps;

public final class R {

    private R() {
    }

    public static final class attr {

        private attr() {
        }

        public static int ambientEnabled = 0x7f030030;
        public static int backgroundColor = 0x7f030046;
        public static int cameraBearing = 0x7f030087;
        public static int cameraMaxZoomPreference = 0x7f030088;
        public static int cameraMinZoomPreference = 0x7f030089;
        public static int cameraTargetLat = 0x7f03008a;
        public static int cameraTargetLng = 0x7f03008b;
        public static int cameraTilt = 0x7f03008c;
        public static int cameraZoom = 0x7f03008d;
        public static int latLngBoundsNorthEastLatitude = 0x7f03021d;
        public static int latLngBoundsNorthEastLongitude = 0x7f03021e;
        public static int latLngBoundsSouthWestLatitude = 0x7f03021f;
        public static int latLngBoundsSouthWestLongitude = 0x7f030220;
        public static int liteMode = 0x7f030278;
        public static int mapId = 0x7f03027d;
        public static int mapType = 0x7f03027e;
        public static int uiCompass = 0x7f03041e;
        public static int uiMapToolbar = 0x7f03041f;
        public static int uiRotateGestures = 0x7f030420;
        public static int uiScrollGestures = 0x7f030421;
        public static int uiScrollGesturesDuringRotateOrZoom = 0x7f030422;
        public static int uiTiltGestures = 0x7f030423;
        public static int uiZoomControls = 0x7f030424;
        public static int uiZoomGestures = 0x7f030425;
        public static int useViewLifecycle = 0x7f030428;
        public static int zOrderOnTop = 0x7f030443;
    }

    public static final class id {

        private id() {
        }

        /** The hybrid map style. */
        public static int hybrid = 0x7f0800fb;
        /** No base map tiles. */
        public static int none = 0x7f080161;
        /** The normal street map. */
        public static int normal = 0x7f080162;
        /** The satellite map style. */
        public static int satellite = 0x7f080194;
        /** The terrain map style. */
        public static int terrain = 0x7f0801dc;
    }

    public static final class styleable {

        private styleable() {

        }

        /**
         * Attributes for <code>MapView</code> and <code>MapFragment</code> XML tags.
         */
        public static int[] MapAttrs = {
            attr.ambientEnabled,
            attr.backgroundColor,
            attr.cameraBearing,
            attr.cameraMaxZoomPreference,
            attr.cameraMinZoomPreference,
            attr.cameraTargetLat,
            attr.cameraTargetLng,
            attr.cameraTilt,
            attr.cameraZoom,
            attr.latLngBoundsNorthEastLatitude,
            attr.latLngBoundsNorthEastLongitude,
            attr.latLngBoundsSouthWestLatitude,
            attr.latLngBoundsSouthWestLongitude,
            attr.liteMode,
            attr.mapId,
            attr.mapType,
            attr.uiCompass,
            attr.uiMapToolbar,
            attr.uiRotateGestures,
            attr.uiScrollGestures,
            attr.uiScrollGesturesDuringRotateOrZoom,
            attr.uiTiltGestures,
            attr.uiZoomControls,
            attr.uiZoomGestures,
            attr.useViewLifecycle,
            attr.zOrderOnTop
        };
        public static int MapAttrs_ambientEnabled = 0;
        public static int MapAttrs_backgroundColor = 1;
        public static int MapAttrs_cameraBearing = 2;
        public static int MapAttrs_cameraMaxZoomPreference = 3;
        public static int MapAttrs_cameraMinZoomPreference = 4;
        public static int MapAttrs_cameraTargetLat = 5;
        public static int MapAttrs_cameraTargetLng = 6;
        public static int MapAttrs_cameraTilt = 7;
        public static int MapAttrs_cameraZoom = 8;
        public static int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static int MapAttrs_liteMode = 13;
        public static int MapAttrs_mapId = 14;
        public static int MapAttrs_mapType = 15;
        public static int MapAttrs_uiCompass = 16;
        public static int MapAttrs_uiMapToolbar = 17;
        public static int MapAttrs_uiRotateGestures = 18;
        public static int MapAttrs_uiScrollGestures = 19;
        public static int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static int MapAttrs_uiTiltGestures = 21;
        public static int MapAttrs_uiZoomControls = 22;
        public static int MapAttrs_uiZoomGestures = 23;
        public static int MapAttrs_useViewLifecycle = 24;
        public static int MapAttrs_zOrderOnTop = 25;
    }
}
