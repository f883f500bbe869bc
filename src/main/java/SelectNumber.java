/*
 * A form with one numeric field, prefilled with the minimum. `getInt` returns -1 when the text is
 * not a number or is outside the range min to max, both ends included.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SelectNumber extends Form{
	private int min, max;
	private TextField txt;

	public SelectNumber(String title, int min, int max) {
		super(title);
		this.min = min;
		this.max = max;
		txt = new TextField("Enter a number between "+min+" and "+max, ""+min, 10, TextField.NUMERIC);
		append(txt);
	}

	public String getText(){
		return txt.getString();
	}
	
	public int getInt(){
		int i = -1;
		try{
			i = Integer.parseInt(txt.getString());
		}
		catch(Exception e){
			i = -1;
		}
		if(i < min || i > max) i = -1;
		return i;
	}
	
}
