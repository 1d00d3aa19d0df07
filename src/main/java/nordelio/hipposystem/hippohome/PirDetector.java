/*
 * Motion sensor component in which status 0 and 1 select the off and on images. It does not
 * override the click listener.
 */
package nordelio.hipposystem.hippohome;

public class PirDetector extends ActiveComponent {

	public PirDetector(String _name, String _type, int _startX, int _startY, int _height, int _width,
			int _size, int _floor) {
		super(_name, _type, _startX, _startY, _height, _width, _size, _floor);
	}

	protected void UpdateView() {

		if (status == 0)
			im.setBackgroundResource(R.drawable.pir_off);
		if (status == 1)
			im.setBackgroundResource(R.drawable.pir_on);

	}

}
