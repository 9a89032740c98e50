// Stand-in for BlurView's BlurViewFacade (eightbitlab.com.blurview, not served): what setupWith
// hands back to set the blur up with. Only the members the code calls.
package eightbitlab.com.blurview;

public interface BlurViewFacade {

	BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

	BlurViewFacade setBlurRadius(float radius);

	BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix);
}
