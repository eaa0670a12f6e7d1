/*
 * Builds indicator formulas as trees of nodes evaluated per bar index: valueAt(i) pulls values
 * from child nodes, and the leaves read constants or the shared static PriceSeries.current.
 * Windowed nodes and ParabolicSar read their parameter inputs on first evaluation and keep
 * per-index state. PriceSeries.current and its start must therefore be set first, and indexes must
 * be evaluated in ascending order. reset() walks down the tree clearing that state, and
 * NamedBuffer and Output store results by index.
 */
package com.caltezo.chart.indicator;

import java.util.ArrayList;

public final class Indicators {
	/**
	 * Root of every formula node; valueAt(i) is the value at bar index i, and the default reset
	 * has nothing to clear.
	 */
	public static abstract class Node {
		public abstract double valueAt(int index);

		public void reset() {
		}
	}

    /*
		ARITHMETIC, COMPARISON AND LAG NODES
    */

	public static final class Negate extends UnaryInput {
		public Negate(Node input) {
			super(input);
		}

		public final double valueAt(int i) {
			return -input.valueAt(i);
		}
	}

	public static final class Sum extends PairInput {
		public Sum(Node left, Node right) {
			super(left, right);
		}

		public final double valueAt(int i) {
			return left.valueAt(i) + right.valueAt(i);
		}
	}

	public static final class Difference extends PairInput {
		public Difference(Node left, Node right) {
			super(left, right);
		}

		public final double valueAt(int i) {
			return left.valueAt(i) - right.valueAt(i);
		}
	}

	public static final class Product extends PairInput {
		public Product(Node left, Node right) {
			super(left, right);
		}

		public final double valueAt(int i) {
			return left.valueAt(i) * right.valueAt(i);
		}
	}

	public static final class Ratio extends PairInput {
		public Ratio(Node left, Node right) {
			super(left, right);
		}

		public final double valueAt(int i) {
			double a = left.valueAt(i);
			double b = right.valueAt(i);
			// A zero numerator gives 0 even over zero; otherwise a zero denominator gives plus or
			// minus 1E06 by the numerator's sign, so 3/0 yields 1000000.
			return a == 0 ? 0 : (b == 0 ? (a > 0 ? 1E06 : -1E06) : a / b);
		}
	}

	public static final class GreaterThan extends PairInput {
		public GreaterThan(Node left, Node right) {
			super(left, right);
		}

		public final double valueAt(int i) {
			// Comparisons yield 1 or 0 so they can drive Conditional and LogicalAnd.
			return left.valueAt(i) > right.valueAt(i) ? 1 : 0;
		}
	}

	public static final class LessThan extends PairInput {
		public LessThan(Node left, Node right) {
			super(left, right);
		}

		public final double valueAt(int i) {
			return left.valueAt(i) < right.valueAt(i) ? 1 : 0;
		}
	}

	public static final class Equal extends PairInput {
		public Equal(Node left, Node right) {
			super(left, right);
		}

		public final double valueAt(int i) {
			return left.valueAt(i) == right.valueAt(i) ? 1 : 0;
		}
	}

	public static final class Maximum extends PairInput {
		public Maximum(Node left, Node right) {
			super(left, right);
		}

		public final double valueAt(int i) {
			return Math.max(left.valueAt(i), right.valueAt(i));
		}
	}

	public static final class Absolute extends UnaryInput {
		public Absolute(Node input) {
			super(input);
		}

		public final double valueAt(int i) {
			return Math.abs(input.valueAt(i));
		}
	}

	public static final class Lagged extends PairInput {
		public Lagged(Node left, Node right) {
			super(left, right);
		}

		private int parent = -1;

		/**
		 * The lag is read from right on the first call and kept for every later index, so with lag
		 * 3, index 10 reads left at 7. A negative lag, or a lagged index before startIndex,
		 * throws.
		 */
		public final double valueAt(int i) {
			if (parent < 0) {
				parent = (int) right.valueAt(i);
				if (parent < 0)
					throw new IllegalArgumentException();
			}
			int lagged = i - parent;
			if (lagged < PriceSeries.current.startIndex())
				throw new IllegalArgumentException();
			return left.valueAt(lagged);
		}
	}

    /*
		INDICATORS WITH GENERALIZED WINDOWED PATTERN
    */

	public static abstract class WindowedSeries extends PairInput {
		public WindowedSeries(Node left, Node right) {
			super(left, right);
		}

		/**
		 * One entry per evaluated index: input is the left value and output the result, which
		 * later indexes read back as the previous value or as the value leaving the window.
		 */
		protected static final class Step {
			double input, output;
		}

		protected ArrayList<Step> history = new ArrayList<Step>();
		/**
		 * -1 means not read yet; init reads it from right at index 0.
		 */
		int period = -1;

		protected abstract double computeValue(int index, double input);

		protected void init() {
			period = (int) right.valueAt(0);
		}

		/**
		 * Writes input before calling computeValue, which reads current and earlier inputs from
		 * history by index; when i is the highest index evaluated so far, the last entry is entry
		 * i.
		 */
		public final double valueAt(int i) {
			if (period < 0) {
				init();
			}
			while (i >= history.size()) {
				history.add(new Step());
			}
			Step step = history.get(history.size() - 1);
			step.input = left.valueAt(i);
			step.output = computeValue(i, step.input);
			return step.output;
		}

		/**
		 * Setting period back to -1 makes the next valueAt reread the window length.
		 */
		public final void reset() {
			super.reset();
			period = -1;
			history.clear();
		}
	}

	public static final class RollingMax extends WindowedSeries {
		public RollingMax(Node left, Node right) {
			super(left, right);
		}

		/**
		 * Period 0 gives NaN. After start, takes the largest of the current input and the inputs
		 * from max(start, i-period+1) to i-1; with start 0, period 3 and i 5 it checks 3 and 4.
		 * Otherwise the input is returned.
		 */
		protected final double computeValue(int i, double val) {
			if (period == 0)
				return Double.NaN;
			int start = PriceSeries.current.start;
			if (start >= 0 && i > start) {
				int lb = Math.max(start, i - period + 1);
				double max = val;
				for (int ii = lb; ii < i; ii++) {
					Step step = history.get(ii);
					if (max < step.input)
						max = step.input;
				}
				return max;
			}
			return val;
		}
	}

	public static final class RollingMin extends WindowedSeries {
		public RollingMin(Node left, Node right) {
			super(left, right);
		}

		protected final double computeValue(int i, double val) {
			if (period == 0)
				return Double.NaN;
			int start = PriceSeries.current.start;
			if (start >= 0 && i > start) {
				int lb = Math.max(start, i - period + 1);
				double min = val;
				for (int ii = lb; ii < i; ii++) {
					Step step = history.get(ii);
					if (min > step.input)
						min = step.input;
				}
				return min;
			}
			return val;
		}
	}

	public static final class CountNonZero extends WindowedSeries {
		public CountNonZero(Node left, Node right) {
			super(left, right);
		}

		/**
		 * Counts nonzero inputs in the window ending at i, limited to the bars since start. With
		 * start 0, period 5 and i 2, it checks indexes 0 to 2. Before start, or with no start, it
		 * returns 0.
		 */
		protected final double computeValue(int i, double val) {
			if (period == 0)
				return Double.NaN;
			int start = PriceSeries.current.start;
			if (start < 0)
				return 0;
			if (i >= start) {
				int ones = 0;
				int jmax;
				if (period <= i - start + 1)
					jmax = period - 1;
				else
					jmax = i - start;
				for (int j = jmax; j >= 0; j--) {
					if (history.get(i - j).input != 0)
						ones++;
				}
				return ones;
			} else {
				return 0;
			}
		}
	}

	public static final class RollingSum extends WindowedSeries {
		public RollingSum(Node left, Node right) {
			super(left, right);
		}

		/**
		 * Running sum: while the window fills, or when period is 0, the input is added to the
		 * previous output; after that the input at i-period is also subtracted. At or before start
		 * the output is 0.
		 */
		protected final double computeValue(int i, double val) {
			int start = PriceSeries.current.start;
			if (start < 0)
				return val;
			if (i > start) {
				Step prev = history.get(i - 1);
				if (period == 0 || period >= i - start + 1)
					val += prev.output;
				else
					val = prev.output + val - history.get(i - period).input;
			} else {
				val = 0;
			}
			return val;
		}
	}

	public static final class SimpleAverage extends WindowedSeries {
		public SimpleAverage(Node left, Node right) {
			super(left, right);
		}

		/**
		 * While filling, with n bars since start, it computes val/n + prev*(1-1/n): prev 10, val
		 * 20 and n 2 give 15. Once full it adds (val - oldest)/period to prev.
		 */
		protected final double computeValue(int i, double val) {

			if (period == 0)
				return Double.NaN;

			int start = PriceSeries.current.start;
			if (start < 0)
				return val;

			if (i > start) {

				if (period >= i - start + 1) {
					int ii = i - start + 1;
					Step step = history.get(i - 1);
					val = val / ii + step.output * (1 - 1.0 / ii);
				} else {
					Step step = history.get(i - 1);
					double oldest = history.get(i - period).input;
					val = step.output + (val - oldest) / period;
				}

			}

			return val;
		}
	}

	public static class ExponentialAverage extends WindowedSeries {
		public ExponentialAverage(Node left, Node right) {
			super(left, right);
		}

		protected double alpha;

		/**
		 * Alpha depends on period, so it is set after super.init reads period; period 9 gives 0.2.
		 */
		@Override
		protected final void init() {
			super.init();
			alpha = 2.0 / (period + 1); // smoothing constant 2/(n+1)
		}

		/**
		 * Moves the previous output toward the input by alpha: prev 10, val 20 and alpha 0.2 give
		 * 12. The bar at start seeds the average with its input.
		 */
		protected double computeValue(int i, double val) {

			if (period == 0)
				return Double.NaN;

			int start = PriceSeries.current.start;
			if (start < 0)
				return val;

			if (i > start) {
				Step step = history.get(i - 1);
				return step.output + alpha * (val - step.output);
			}
			return val;
		}
	}

	public static final class AdaptiveAverage extends ExponentialAverage {
		public AdaptiveAverage(Node left, Node right) {
			super(left, right);
		}

		/**
		 * Uses a running simple mean for the first period bars since start, then the exponential
		 * step with alpha; unlike its parent it has no NaN case for period 0.
		 */
		protected final double computeValue(int i, double val) {

			int start = PriceSeries.current.start;
			if (start < 0)
				return val;

			if (i > start) {

				Step step = history.get(i - 1);

				if (period >= i - start + 1) { // for first {period}
					// bars, straight SMA math
					int ii = i - start + 1;
					val = val / ii + step.output * (1 - 1.0 / ii);
				} else {
					// calc from previous step
					val = step.output + alpha * (val - step.output);
				}
			}
			return val;
		}
	}

	public static final class StandardDeviation extends WindowedSeries {
		private static final class Slot {
			public double value;
		}

		public StandardDeviation(Node left, Node right) {
			super(left, right);
		}

		/**
		 * Holds the running mean per index, kept apart from history because history outputs hold
		 * the deviation.
		 */
		private ArrayList<Slot> slots = new ArrayList<Slot>();

		/**
		 * Updates the window mean like SimpleAverage, then returns the population deviation of the
		 * window inputs around it: inputs 2 and 4 give mean 3 and sqrt((1+1)/2) = 1. At or before
		 * start it stores the input as the mean and returns 0.
		 */
		protected final double computeValue(int i, double val) {

			if (period == 0)
				return Double.NaN;

			while (i >= slots.size()) {
				slots.add(new Slot());
			}
			Slot slot = slots.get(i);

			int start = PriceSeries.current.start;
			if (start < 0) {
				slot.value = val;
				return 0.0;
			}

			if (i > start) {

				int count = period;
				if (count >= i - start + 1) { // for first {period}
					// bars, straight SMA math
					count = i - start + 1;
					slot.value = slots.get(i - 1).value * (1 - 1.0 / count) + val / count;
				} else {
					// calc from previous step
					double oldest = history.get(i - count).input;
					slot.value = slots.get(i - 1).value + (val - oldest) / count;
				}

				double sumDev = 0;
				for (int ii = i - count + 1; ii <= i; ii++)
					sumDev += Math.pow(history.get(ii).input - slot.value, 2);

				return Math.sqrt(sumDev / count);

			} else slot.value = val;

			return 0.0;
		}
	}

	public static final class SmoothedAverage extends WindowedSeries {
		private Node periodInput;

		public SmoothedAverage(Node left, Node right, Node period) {
			super(left, right);
			this.periodInput = period;
		}

		private double smoothPeriod; // weight of the current input

		/**
		 * Also reads the input weight from the third node at index 0.
		 */
		protected final void init() {
			super.init();
			smoothPeriod = periodInput.valueAt(0);
		}

		/**
		 * Blends the previous output with the weighted input over the n bars seen so far, then
		 * over period bars: period 14, weight 1, prev 10 and val 24 give (130+24)/14 = 11.
		 */
		protected final double computeValue(int i, double val) {
			if (period == 0)
				return Double.NaN;

			int start = PriceSeries.current.start;
			if (start < 0)
				return val;

			if (i > start) {

				if (period >= i - start + 1) { // window not yet filled:
					// divide by the bars seen so far
					int ii = i - start + 1;
					Step step = history.get(i - 1);
					val = (step.output * (ii - 1) + val * smoothPeriod) / ii;
				} else {
					// calc from previous step
					Step step = history.get(i - 1);
					val = (step.output * (period - 1) + val * smoothPeriod) / period;
				}
			}
			return val;
		}
	}

	public static final class MeanDeviation extends WindowedSeries {
		public MeanDeviation(Node left, Node right) {
			super(left, right);
		}

		/**
		 * Averages the last loopCap inputs ending at i, then returns their mean absolute distance
		 * from that mean: inputs 1, 2, 3 give mean 2 and (1+0+1)/3. Returns NaN at or before
		 * start.
		 */
		protected final double computeValue(int i, double val) {

			if (period == 0)
				return Double.NaN;

			int start = PriceSeries.current.start;
			if (start < 0)
				return Double.NaN;

			if (i > start) {

				int loopCap;
				double mean;

				if (period > i - start + 1)
					loopCap = i - start + 1;
				else loopCap = period;

				for (int ii = i - loopCap + 1; ii < i; ii++)
					val += history.get(ii).input;    // val already holds the current input
				mean = val / loopCap;

				val = 0;
				for (int ii = i - loopCap + 1; ii <= i; ii++)
					val += Math.abs(history.get(ii).input - mean);

				return val / loopCap;
			}
			return Double.NaN;
		}
	}

    /*
		PARABOLIC SAR
    */

	public static final class ParabolicSar extends QuadInput {
		public ParabolicSar(Node _period, Node _initial, Node _max, Node _alpha) {
			super(_period, _initial, _max, _alpha);
		}

		/**
		 * Per-index trend state: low holds the SAR value returned, high the extreme point (highest
		 * high while rising, lowest low while falling), and step the acceleration factor.
		 */
		private static final class BandState {
			public boolean rising;
			public double low;
			public double high;
			public double step;
		}

		/**
		 * Read as percentages and divided by 100, so an input of 2 becomes 0.02.
		 */
		private double accelStart;
		private double accelStep;
		private double accelMax;
		private int period = -1;
		private ArrayList<BandState> states = new ArrayList<BandState>();

		/**
		 * Computes state i from state i-1, so earlier indexes must already be evaluated. With no
		 * start, or at index 0, the trend starts rising with the SAR at the bar's low.
		 */
		public final double valueAt(int i) {
			if (period < 0) {
				period = (int) first.valueAt(0);
				accelStart = second.valueAt(0) / 100.0;
				accelStep = third.valueAt(0) / 100.0;
				accelMax = fourth.valueAt(0) / 100.0;
			}
			while (i >= states.size())
				states.add(new BandState());
			BandState state = states.get(i);
			int start = PriceSeries.current.start;
			if (start < 0 || i <= 0) {
				state.rising = true;
				state.low = PriceSeries.current.low(i);
				state.high = PriceSeries.current.high(i);
				state.step = accelStart;
			} else {
				double h = PriceSeries.current.high(i);
				double l = PriceSeries.current.low(i);
				BandState prior = states.get(i - 1);
				// The SAR moves toward the extreme point by step times the gap: prior SAR 100,
				// extreme 110 and step 0.02 give 100.2.
				state.low = prior.low + prior.step * (prior.high - prior.low);
				if (prior.rising) {
					state.rising = true;
					// A new high extends the extreme point and raises step by accelStep, capped at
					// accelMax.
					if (h > prior.high) {
						state.high = h;
						state.step = Math.min(prior.step + accelStep, accelMax);
					} else {
						state.high = prior.high;
						state.step = prior.step;
					}
					// A SAR above the bar's low reverses the trend to falling.
					if (state.low > l) {
						state.rising = false;
						// highest high over the lookback, starting from the current bar
						for (int ii = Math.max(i - period + 1, start); ii < i; ii++) {
							double hh = PriceSeries.current.high(ii);
							if (h < hh)
								h = hh;
						}
						// On a reversal the SAR jumps to the extreme of the lookback window, which
						// includes the current bar, and step restarts at the start acceleration.
						state.low = h;
						// The reversal bar's low becomes the new extreme point.
						state.high = l;
						state.step = accelStart;
					}
				} else {
					state.rising = false;
					// While falling, a lower low extends the extreme point and raises step in the
					// same way.
					if (l < prior.high) {
						state.high = l;
						state.step = Math.min(prior.step + accelStep, accelMax);
					} else {
						state.high = prior.high;
						state.step = prior.step;
					}
					// A SAR below the bar's high reverses to rising, with that high as the extreme
					// point.
					if (state.low < h) {
						state.rising = true;
						// lowest low over the lookback, starting from the current bar
						for (int ii = Math.max(i - period + 1, start); ii < i; ii++) {
							double ll = PriceSeries.current.low(ii);
							if (l > ll)
								l = ll;
						}
						state.low = l;
						state.high = h;
						state.step = accelStart;
					}
				}
			}
			return state.low;
		}

		/**
		 * Setting period to -1 makes the next valueAt reread all four parameters.
		 */
		@Override
		public final void reset() {
			super.reset();
			period = -1;
		}
	}

    /*
        PRICE SOURCES, CONSTANTS AND NAMED OUTPUTS
     */

	public abstract static class PriceSeries {
		/**
		 * Read by every price source, windowed node and ParabolicSar; it is package-private, so
		 * code in this package sets it before evaluation.
		 */
		static PriceSeries current;
		/**
		 * First usable index; a negative value makes windowed nodes return their input, 0 or NaN
		 * instead of using history.
		 */
		int start = -1;

		public abstract double open(int i);

		public abstract double high(int i);

		public abstract double low(int i);

		public abstract double close(int i);

		public abstract double volume(int i);

		public abstract int startIndex();
	}

	public static final class OpenSource extends Node {
		public final double valueAt(int i) {
			return PriceSeries.current.open(i);
		}
	}

	public static final class HighSource extends Node {
		public final double valueAt(int i) {
			return PriceSeries.current.high(i);
		}
	}

	public static final class LowSource extends Node {
		public final double valueAt(int i) {
			return PriceSeries.current.low(i);
		}
	}

	public static final class CloseSource extends Node {
		public final double valueAt(int i) {
			return PriceSeries.current.close(i);
		}
	}

	public static final class VolumeSource extends Node {
		public final double valueAt(int i) {
			return PriceSeries.current.volume(i);
		}
	}

	public static final class Constant extends Node {
		private double constant;

		public Constant(double c) {
			constant = c;
		}

		public final double valueAt(int i) {
			return constant;
		}
	}

	public static final class NamedConstant extends Node {
		public NamedConstant(String name, double min, double max, double initial) {
			label = name;
			this.min = min;
			this.max = max;
			this.initial = initial;
			value = initial;
		}

		private String label;
		double min, max, initial;
		double value;

		/**
		 * Ignores the index; value starts at initial and can be changed through the
		 * package-private fields.
		 */
		public final double valueAt(int i) {
			return value;
		}
	}

	public static class NamedBuffer extends UnaryInput {
		public String name() {
			return label;
		}

		private final String label;

		public NamedBuffer(String name, Node src) {
			super(src);
			label = name;
		}

		private static final class Sample
		{
			public double value;
		}
		ArrayList<Sample> samples = new ArrayList<Sample>();

		/**
		 * Grows samples to cover index i and stores the input's value in the last entry, so
		 * results are recorded by appending in ascending index order.
		 */
		public final void append(int i)
		{
			while (i >= samples.size()) {
				samples.add(new Sample());
			}
			samples.get(samples.size() - 1).value = input.valueAt(i);
		}

		/**
		 * Indexes below 0, or not yet appended, read as 0.
		 */
		public final double valueAt(int i) {
			return (i < 0 || i >= samples.size() ? 0 : samples.get(i).value);
		}

		@Override
		public final void reset() {
			super.reset();
			samples.clear();
		}
	}

	public static class Output extends NamedBuffer {
		/**
		 * Draw modes numbered 1 to 6; LINE through MACD_BAR are aliases for the second to fifth.
		 */
		public static final class Mode {
			public static final int First  = 1,
									Second = First + 1,
									Third  = Second + 1,
									Fourth = Third + 1,
									Fifth  = Fourth + 1,
									Sixth  = Fifth + 1;

			/**
			 * What the painter draws for each: a line, a line filled below, volume bars, bars
			 * from zero (MACD).
			 */
			public static final int LINE = Second, PRICE_LINE = Third, VOLUME_BAR = Fourth, MACD_BAR = Fifth;

			private static final int[] VALUES = {First, Second, Third, Fourth, Fifth, Sixth};

			protected Mode() {
			}
		}

		int kind = Output.Mode.Second;
		public int offset = -1;
		int window;

		public Output(String name, Node source) {
			super(name, source);
		}

		public Output(String name, Node source, int kind, int offset) {
			super(name, source);

			this.kind = kind;
			this.offset = offset;
		}

		/**
		 * Passes offset 10 to the four-argument constructor and keeps period in window.
		 */
		public Output(String name, Node source, int kind, int period, byte tag) {
			this(name, source, kind, 10);
			this.window = period;
		}
	}

	public static final class LabelledIndicator extends Output {
		public LabelledIndicator(String label, WindowedSeries source) {
			super(label, source);
		}

		public LabelledIndicator(String label, WindowedSeries source, int kind, int offset) {
			super(label, source, kind, offset);
		}

		/**
		 * Appends the source's window length, so the label SMA with period 20 reads SMA20; period
		 * is -1 until the source is first evaluated.
		 */
		@Override
		public final String name() {
			return super.name() + String.valueOf(((WindowedSeries) input).period);
		}
	}

    /*
		LOGIC NODES
    */

	public static final class LogicalAnd extends PairInput {
		public LogicalAnd(Node left, Node right) {
			super(left, right);
		}

		/**
		 * Short-circuits: right is not evaluated when left is 0, so a stateful right node skips
		 * that index.
		 */
		public final double valueAt(int i) {
			return left.valueAt(i) != 0 && right.valueAt(i) != 0 ? 1
							: 0;
		}
	}

	public static final class Conditional extends TripleInput {
		public Conditional(Node worker, Node yes, Node no) {
			super(worker, yes, no);
		}

		/**
		 * Only the chosen branch is evaluated at i, so stateful nodes in the other branch skip
		 * that index.
		 */
		public final double valueAt(int i) {
			return first.valueAt(i) != 0 ? second.valueAt(i)
							: third.valueAt(i);
		}
	}

    /*
		GENERALIZED ABSTRACT INDICATOR BASES
            - unary, binary, ternary and quaternary inputs
    */

	public abstract static class UnaryInput extends Node {
		protected final Node input;

		public UnaryInput(Node input) {
			this.input = input;
		}

		/**
		 * Passes reset down so every stateful node below is cleared.
		 */
		public void reset() {
			input.reset();
		}
	}

	public abstract static class PairInput extends Node {
		protected final Node left, right;

		public PairInput(Node left, Node right) {
			this.left = left;
			this.right = right;
		}

		public void reset() {
			left.reset();
			right.reset();
		}
	}

	public abstract static class TripleInput extends Node {
		protected final Node first, second, third;

		public TripleInput(Node first, Node second, Node third) {
			this.first = first;
			this.second = second;
			this.third = third;
		}

		public final void reset() {
			first.reset();
			second.reset();
			third.reset();
		}
	}

	public abstract static class QuadInput extends Node {
		protected final Node first, second, third, fourth;

		public QuadInput(Node first, Node second, Node third, Node fourth) {
			this.first = first;
			this.second = second;
			this.third = third;
			this.fourth = fourth;
		}

		public void reset() {
			first.reset();
			second.reset();
			third.reset();
			fourth.reset();
		}
	}
}
