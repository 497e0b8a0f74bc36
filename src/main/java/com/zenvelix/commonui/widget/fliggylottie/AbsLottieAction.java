/*
 * Base for one load request bound to a target: it carries the component and request, a cancelled
 * flag that cancel sets, and the complete and error hooks the dispatcher calls with the result.
 */
package com.zenvelix.commonui.widget.fliggylottie;

abstract class AbsLottieAction
{
    final ZenvelixLottieComponent zenvelixLottieComponent;
    final ZenvelixLottieRequest request;
    boolean willReplay;
    boolean cancelled;

    AbsLottieAction(final ZenvelixLottieComponent zenvelixLottieComponent, final ZenvelixLottieRequest request) {
        this.willReplay = false;
        this.cancelled = false;
        this.zenvelixLottieComponent = zenvelixLottieComponent;
        this.request = request;
    }

    void cancel() {
        this.cancelled = true;
    }

    abstract void complete(final String p0, final Object p1);

    abstract void error(final String p0);

    /**
     * Returns the request's tag, or the action itself when no tag was set, so every action has a
     * non-null tag.
     */
    Object getTag() {
        final Object tag = this.request.tag;
        return (tag == null) ? this : tag;
    }

    abstract Object getTarget();
}
