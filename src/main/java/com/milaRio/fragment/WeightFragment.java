/*
 * Weight tab fragment that inflates the fragment_weight layout and logs its lifecycle steps.
 * onCreateView runs through the analytics aspect by way of WeightFragment$AjcClosure1, in the same
 * way as FriendFragment. getFinalActivity falls back to the activity saved in onAttach, and the
 * release and destroy hooks pass straight to ElneriaFragment.
 */
package com.milaRio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.utils.ModUtils;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WeightFragment extends ElneriaFragment {

    /**
     * Set once by the static initializer; each onCreateView call builds its join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private TextView middleText;

    private ViewGroup v;

    private ImageView titleImg;
    
    private ImageView rightText;

	/**
	 * Saved in onAttach as the fallback for getFinalActivity.
	 */
	private Activity activity;

    static {
        ajc$preClinit();
    }

    // Join point metadata for the analytics aspect woven around onCreateView
    private static void ajc$preClinit() {
        Factory factory;
        // The signature describes a public onCreateView taking LayoutInflater, ViewGroup and
        // Bundle and returning View; "1" is the modifier flag for public.
        ajc$tjp_0 = (factory = new Factory("WeightFragment.java", WeightFragment.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.milaRio.fragment.WeightFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 41);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElneriaLog.i("elneria", "Weight--onCreate");

    }

    /**
     * Inflates a new view on every call, with attachToRoot false, and does not cache one; the
     * container adds it later, so no detach step is needed. joinPoint is not used.
     */
    static final View onCreateView_aroundBody0(WeightFragment fragment, LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState, JoinPoint joinPoint) {
        ElneriaLog.i("elneria", "Weight--onCreateView");
        fragment.v = (ViewGroup) inflater.inflate(R.layout.fragment_weight, container, false);
        return fragment.v;
    }

    /**
     * Packs this and the three arguments, plus a new join point, into the closure in the order its
     * run method reads them. Any Throwable is rethrown unchecked through rethrow$.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new WeightFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	ElneriaLog.i("elneria", "Weight--onViewCreate");
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){
    	
    }

	/**
	 * Looks up the host activity's title-bar views and sets the weight tab title and its font.
	 */
	private void setTitle(){
		titleImg = (ImageView)getFinalActivity().findViewById(R.id.title_left);
		middleText = (TextView)getFinalActivity().findViewById(R.id.title_middle);
		middleText.setText(getString(R.string.maintab_weight));
		ModUtils.setTypeface(getFinalActivity(), middleText, "Regular.otf");
		rightText = (ImageView)getFinalActivity().findViewById(R.id.title_right);
	}


    @Override
    public Activity getFinalActivity(){
        Activity ac = getActivity();
        return (ac == null) ? activity : ac;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}


	public void onDestroy() {
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	protected void releaseVariable() {
		super.releaseVariable();

	}

	@Override
	protected void releaseImg() {
		super.releaseImg();

	}

    /**
     * The unchecked cast lets a checked Throwable escape undeclared. The return type lets callers
     * write throw rethrow$(x).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
