package ellanix;

class HideLoadingListener extends aoe {
    final FloatAccelerator owner;

    HideLoadingListener(FloatAccelerator floataccelerator) {
        super();
        owner = floataccelerator;
    }

    @Override
    public void b(aoc animation) {
        super.b(animation);
        // 8 is View.GONE, so once the slide ends the layout no longer takes up space.
        owner.loadingLayout.setVisibility(8);
    }
}
