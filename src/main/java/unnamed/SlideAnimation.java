/*
 * Moves an item by a fixed offset over a set number of frames, one advance call per frame. Integer
 * division gives the step for each frame, and the remainder is added on the last frame, so the
 * total movement is exactly dx and dy.
 */
package unnamed;

public final class SlideAnimation extends ScreenEvent {

    private int steps;
    private int dx;
    private int dy;
    private int stepX;
    private int remainderX;
    private int stepY;
    private int remainderY;
    private int frame = 0;

    public SlideAnimation(Item item, int steps, int dx, int dy) {
        super((byte) 0, item);
        this.steps = steps;
        this.dx = dx;
        this.dy = dy;
        computeSteps();
    }

    public SlideAnimation(Item moving, Item target, int steps) {
        super((byte) 0, moving);
        int[] srcPosition = moving.getPosition();
        int[] dstPosition = target.getPosition();
        // This constructor always uses 3 frames for the move toward the target's position.
        this.steps = 3;
        dx = dstPosition[0] - srcPosition[0];
        dy = dstPosition[1] - srcPosition[1];
        computeSteps();
    }

    public final boolean advance() {
        frame++;
        // Example: dy = −13 over 2 frames gives stepY −6 and remainder −1, so the frames move −6
        // and −7.
        item.translate(stepX + (frame == steps ? remainderX : 0), stepY + (frame == steps ? remainderY : 0));
        if (frame == steps) {
            active = false;
            // Resetting the frame counter lets the same animation be submitted again.
            frame = 0;
        }
        return true;
    }

    /**
     * Steps must be nonzero, or the division throws ArithmeticException.
     */
    private void computeSteps() {
        stepX = dx / steps;         // compute step horizontal movement
        remainderX = dx % steps;
        stepY = dy / steps;
        remainderY = dy % steps;
    }
}
