/*
 * Collects text input on a standard LCDUI screen, then hands the display back to the game canvas.
 * setMode stores a request code, configures either a shared Form holding one TextField or a
 * TextBox, and shows it while the service is running. OK or Cancel on either screen restores the
 * full-screen game loop; only OK notifies the listener, passing the stored mode. Screens and
 * widgets are created lazily and reused across calls.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputForm implements CommandListener, ItemCommandListener {
   /**
    * Receives onEvent(this, mode) after OK; when null, OK only restores the game screen.
    */
   public ChoiceListener listener;
   /**
    * Request code from setMode; it picks the screen to build and is echoed back to the listener.
    */
   private byte mode;
   private Command backCommand = new Command("\u8fd4\u56de", Command.BACK, 0);
   private Command okCommand = new Command("\u786e\u5b9a", Command.OK, 0);
   private Command cancelCommand = new Command("\u53d6\u6d88", Command.CANCEL, 0);
   private Form form;
   private TextBox textBox;
   private TextField textField;
   private Alert alert;
   /**
    * Static, so shared by every instance: when non-null, text box modes 9, 11, 13 and 14 prefill
    * the box with it.
    */
   public static String editText = null;

   /**
    * Registering this object as listener routes the form's OK and Cancel presses to commandAction.
    */
   private Form getForm() {
      if(this.form == null) {
         this.form = new Form(null);
         this.form.setCommandListener(this);
      }

      return this.form;
   }

   public final TextBox getTextBox() {
      if(this.textBox == null) {
         // Starts with room for 100 characters; text box modes lower this to 50.
         this.textBox = new TextBox(null, null, 100, TextField.ANY);
         this.textBox.setCommandListener(this);
      }

      return this.textBox;
   }

   public final TextField getTextField() {
      if(this.textField == null) {
         this.textField = new TextField(null, null, 16, TextField.ANY);
      }

      return this.textField;
   }

   private Alert getAlert() {
      if(this.alert == null) {
         this.alert = new Alert(null);
      }

      return this.alert;
   }

   /**
    * An unlisted mode changes nothing in the first switch but still shows the form through the
    * default branch, as left by an earlier call or empty.
    */
   public final void setMode(byte mode) {
      this.mode = mode;
      switch(this.mode) {
      case 1:
      case 4:
      case 5:
      case 6:
         this.setupForm(null, 16, TextField.ANY);
         break;
      case 3:
      case 10:
      case 12:
         this.setupForm(null, 16, TextField.PHONENUMBER); // 手机号 11 位，NUMERIC 只收 int 以内的数
         break;
      case 9:
      case 11:
      case 13:
      case 14: {
         String title = "\u4fe1\u606f\u7f16\u8f91";
         TextBox box = this.getTextBox();
         box.setString("");
         box.removeCommand(this.okCommand);
         box.removeCommand(this.backCommand);
         this.textBox.setString("");
         this.textBox.setTitle(title);
         this.textBox.setMaxSize(50);
         // editText must fit the 50-character limit, since TextBox.setString rejects longer text
         // with IllegalArgumentException.
         if(editText != null) {
            this.textBox.setString(editText);
         }

         // LCDUI ignores adding a Command already present, so repeated setMode calls do not
         // duplicate the softkeys.
         this.textBox.addCommand(this.okCommand);
         this.textBox.addCommand(this.cancelCommand);
         break;
      }
      case 90:
      case 91:
      case 92:
      case 93:
         this.setupForm(null, 100, TextField.ANY);
         break;
      default:
         break;
      }

      // text box modes show the text box, all others the form
      switch(this.mode) {
      case 9:
      case 11:
      case 13:
      case 14:
         // When the service is not running, nothing is shown, but the mode is still stored.
         if(OnlineGameService.running) {
            Display.getDisplay(OnlineGameService.midlet).setCurrent(this.getTextBox());
            return;
         }
         break;
      default:
         if(OnlineGameService.running) {
            Display.getDisplay(OnlineGameService.midlet).setCurrent(this.getForm());
         }
         break;
      }
   }

   /**
    * Rebuilds the shared form each time: it removes all items, resets the field's limit and text,
    * then appends the field again, so the form ends up holding that one field.
    */
   private void setupForm(String title, int maxSize, int constraints) {
      this.getForm().deleteAll();
      this.form.removeCommand(this.okCommand);
      this.form.removeCommand(this.backCommand);
      this.getTextField().setMaxSize(maxSize);
      this.getTextField().setString("");

      try {
         // Any exception from setConstraints is swallowed so the form is still built.
         this.getTextField().setConstraints(constraints);
      } catch (Exception e) {
      }

      this.form.addCommand(this.okCommand);
      this.form.addCommand(this.cancelCommand);
      this.form.append(this.textField);
   }

   /**
    * Commands other than OK and Cancel are ignored. On OK, the text comes from the field if one
    * has ever been created, otherwise from the text box.
    */
   public final void commandAction(Command command, Displayable displayable) {
      String text;
      if(command == this.okCommand) {
         if(this.textField != null) {
            text = this.textField.getString();
         } else {
            text = this.textBox.getString();
         }

         if(text != null) {
            boolean valid = true;
            if(text.length() < 0) {
               displayable = this.form;
               String message = "\u957f\u5ea6\u8f93\u5165\u8fc7\u77ed\uff0c\u6b63\u786e\u8f93\u5165\u4e3a5-12\u4f4d\u4e4b\u95f4!";
               String title = "\u9519\u8bef";
               this.getAlert().setTitle(title);
               this.getAlert().setString(message);
               this.getAlert().setTimeout(2000);
               this.getAlert().setType(AlertType.INFO);
               if(OnlineGameService.running) {
                  Display.getDisplay(OnlineGameService.midlet).setCurrent(this.alert, displayable);
               }

               valid = false;
            }

            // The game canvas is restored before the listener runs, so a listener that switches
            // screens itself takes precedence.
            if(valid) {
               if(OnlineGameService.running) {
                  Display.getDisplay(OnlineGameService.midlet).setCurrent(OnlineGameService.gameLoop);
                  OnlineGameService.gameLoop.setFullScreenMode(true);
               }

               if(this.listener != null) {
                  this.listener.onEvent(this, this.mode);
               }
            }
         }
      } else if(command == this.cancelCommand && OnlineGameService.running) {
         Display.getDisplay(OnlineGameService.midlet).setCurrent(OnlineGameService.gameLoop);
         OnlineGameService.gameLoop.setFullScreenMode(true);
      }

   }

   /**
    * Item commands append the item's label to the end of the text box, creating the box if needed.
    */
   public final void commandAction(Command command, Item item) {
      this.getTextBox().insert(item.getLabel(), this.getTextBox().size());
   }
}
