package ellanix;

class GaugeUpdateListener implements apx {
    final FloatAccelerator owner;

    GaugeUpdateListener(FloatAccelerator floataccelerator) {
        owner = floataccelerator;
    }

    @Override
    public void a(apq animator) {
        // Each animated int from 0 to 270 goes straight to the gauge.
        int i = ((Integer) animator.k()).intValue();
        owner.gauge.setTargetValue(i);
    }
}
