package unnamed;

/** This type contains a set of layout placement constraints. */
public final class LayoutConstraints {

    /** The component which is bound to these layout constraints. */
    public Item component;

    /** The constraints imposed on the component's bounding box, in the
        order left, horizontal centre, right, top, vertical centre, bottom. */
    public Placement[] placements;

    public LayoutConstraints() {
        // All six slots start null, and Alignment leaves a null side free.
        placements = new Placement[6];
    }
    
}
