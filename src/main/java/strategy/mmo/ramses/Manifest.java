package strategy.mmo.ramses;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Package-scoped permission name for receiving GCM cloud-to-device messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="strategy.mmo.ramses.gcm.permission.C2D_MESSAGE";
    }
}
