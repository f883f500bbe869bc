/*
 * Builds a high-score form with a short message and a 10-character text field; getText returns
 * what the player typed.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class AskName extends Form {
 private TextField txt;

 public AskName() {
  super("New Hi-Score!");
  txt = new TextField("Enter your name", "", 10, 0);
  append("You have a new highscore!");
  append(txt);
 }
 public String getText() {
  return txt.getString();
 }
}
