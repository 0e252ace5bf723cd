package app.location.factory;

import compass.sensor.CompassSensor;

import hu.torsalor.menetrend.App;

import u.v.b.a;
import u.v.c.h_2;

public final class MonitorFactory extends h_2 implements a<CompassSensor> {

    public static final MonitorFactory INSTANCE = new MonitorFactory();

    @Override
    public CompassSensor a() {
        return new CompassSensor(App.getInstance());
    }

    public MonitorFactory() {
        super(0);
    }
}
