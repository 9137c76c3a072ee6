/*
 * Dagger component that wires the footprint screen. The builder keeps a supplied FootprintModule
 * or makes a default one, and the component stores it. inject sets the activity's presenter by
 * calling the module's provide method directly, so every inject call yields a new presenter.
 */
package com.ixnebex.jufeng.smallfeatures.footprint;

import dagger.internal.Preconditions;

public final class DaggerFootprintComponent implements FootprintComponent {
    private FootprintModule footprintModule;

    private DaggerFootprintComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static FootprintComponent create() {
        return new Builder().build();
    }

    private void initialize(final Builder builder) {
        this.footprintModule = builder.footprintModule;
    }

    @Override
    public void inject(FootprintActivity activity) {
        injectFootprintActivity(activity);
    }

    private FootprintActivity injectFootprintActivity(FootprintActivity instance) {
        FootprintActivity_MembersInjector.injectMPersenter(instance, FootprintModule_ProvidesPersenterFactory.proxyProvidesPersenter(footprintModule));
        return instance;
    }

    public static final class Builder {
        private FootprintModule footprintModule;

        private Builder() {
        }

        public FootprintComponent build() {
            // An unset module is replaced with a fresh one, so builder().build() needs no
            // arguments.
            if (footprintModule == null) {
                this.footprintModule = new FootprintModule();
            }
            return new DaggerFootprintComponent(this);
        }

        public Builder footprintModule(FootprintModule footprintModule) {
            // A null module is rejected here rather than at build.
            this.footprintModule = Preconditions.checkNotNull(footprintModule);
            return this;
        }
    }
}
