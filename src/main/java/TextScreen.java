/*
 * Displays one page of text, or the high-score table, on a full-screen canvas that draws into a
 * 128x128 off-screen image and copies it to the screen. setText word-wraps a string into the lines
 * array. showNotify starts a background thread once and, for text pages, sets a scroll position so
 * the lines rise from below the visible band; the direction keys change the speed. The star and
 * pound keys pass the main and alternate commands to the registered listener. The literal title
 * "High Scores" switches to a fixed five-row score table for the current mode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen extends Canvas implements Runnable{
  Image buffer = null;
  String title;
  /**
   * Starts with five slots, and ensureCapacity grows it by five as setText adds lines.
   */
  String[] lines = {null,null,null,null,null};
  /**
   * lineCount is the number of wrapped lines and firstLine is the first line still drawn.
   * visibleEnd is one past the last line drawn in the latest paint, and lastLine is the count that
   * setText left.
   */
  byte lineCount, firstLine, lastLine, visibleEnd;
  byte padding=6, lineSpacing;
  /**
   * Both are replaced by 128 in the constructor, so the buffer and all the layout assume a 128x128
   * area.
   */
  int width = getWidth();
  int height = getHeight();
  Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
  Command mainCommand,altCommand;
  CommandListener listener;
  DriftNPark app;
  Thread animThread=null;

  public TextScreen(DriftNPark app, String title) {
    this.title=title;
    this.app=app;
    app.attachCanvas( this );
    width = 128;
    height = 128;
    try {
      buffer=Image.createImage(width, height);
    } catch (Exception ex) {};
  }
  
  /**
   * Vertical scroll position. The first drawn line sits at y = 202 - scrollOffset, so a larger
   * value moves the text up.
   */
  int scrollOffset=0;
  boolean scrolling = false;
  public void setTitle( String title ) { this.title = title; }
  /**
   * Renders everything into the buffer, then copies it in a single drawImage call.
   */
  public final void paint (Graphics g) {
    drawContent( buffer.getGraphics() );
    g.drawImage( buffer, 0,0, 0);
  }
  public final void drawContent (Graphics g) {
    try{
      int count = 0;
      int top = 0;
      if( background != null ) g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
      font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN, Font.SIZE_SMALL);
      g.setFont(font);
      if ( title != null) {
        font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0xff, 0xff,0xff);
        g.drawString(title, width/2,13, Graphics.HCENTER | Graphics.TOP );
      }

      g.setColor(0xeb, 0xcd, 0xcd);

      
      // Compared by reference. It matches the compile-time literal passed in by the app, because
      // identical literals are interned, but a title with the same text built at run time would
      // not match.
      if( title == "High Scores"){
        font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
         g.drawString("NAME",width/6 + 2, 38 , Graphics.TOP | Graphics.LEFT);
         g.drawString("SCORE",width*2/3 - 15, 38 , Graphics.TOP | Graphics.LEFT);

        g.setColor(0xd9, 0xe8, 0xfe);
        // Six 13-pixel rows from y 36, a header and five score rows, split by a vertical line near
        // the middle.
        for( int i =  0; i < 6; i++   ) {
          g.drawRect( 20,  36 + i*13, width - 40, 13 );
        }
        g.drawLine( width/2 + 2, 36,  width/2 + 2, 36 + 6*13 );
        // Scores 0-4 belong to Normal mode and 5-9 to Hard mode. Rows are drawn 13 pixels apart,
        // starting at y 51.
        if( app.game.normalMode ) {
          font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
           g.setFont(font);
          g.drawString("Normal Mode", width/2, 25, Graphics.HCENTER | Graphics.TOP );
          g.setColor(0xeb, 0xcd, 0xcd);
          for( int i = 0; i < 5; i++   ) {
            g.drawString( app.game.playerNames[i],width/6 + 2, 52 + i*13 - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString( String.valueOf( app.game.playerScores[i] ),width*2/3 - 15, 52 + i*13 - 1, Graphics.TOP | Graphics.LEFT);
          }

        } else {
           g.drawString("Hard Mode", width/2, 25, Graphics.HCENTER | Graphics.TOP );
           g.setColor(0xeb, 0xcd, 0xcd);
          for( int i = 5; i < 10; i++   ) {
            g.drawString( app.game.playerNames[i],width/6 + 2, 52 + (i-5)*13 - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString( String.valueOf( app.game.playerScores[i] ),width*2/3 - 15, 52 + (i-5)*13 - 1, Graphics.TOP | Graphics.LEFT);
          }
        }
      }
      else{
        // Text is clipped to the band from y 26 to 115, between the title and the soft-key label.
        g.setClip(0, 26, width, 90);
        if(lineCount == 1) g.drawString(lines[0], width/2, 52, Graphics.HCENTER | Graphics.TOP);
        else {
          // For example, at the start offset of 70 the first line would sit at 132, below the
          // 128-pixel screen, so nothing shows until the offset grows.
          top = 52 + 150 - scrollOffset;
          int i = firstLine;
          while ( i < lineCount) {
            // Only lines whose spacing fits above the bottom edge are drawn. visibleEnd records
            // where drawing stopped, for the arrows and the scroll logic.
            if ( top + lineSpacing < height ) {
              g.drawString(lines[i], 20, top, Graphics.TOP | Graphics.LEFT);
              top += lineSpacing;
            } else { break; }
            i++;
          }
          visibleEnd = (byte)i;
        }
        
        g.setClip(0, 0, width, height);
        // Draws the down arrow (frame 0) while lines remain below, and the up arrow (frame 1) once
        // more than six lines are shown or the end is reached.
        if ( (visibleEnd) < lineCount ) drawArrow(g,arrowImage,7,4, width - 21, 105, 0, true);
        if ( visibleEnd > 6 || visibleEnd == lineCount) drawArrow(g,arrowImage,7,4, width - 21, 28, 1, true);
      }


      g.setColor(0xff,0xff,0xff);
      g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_SMALL));
      // Only the main command's label is drawn, at the bottom left.
      if(mainCommand != null) {
        String label = mainCommand.getLabel();
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString( label, 1, height -5 , Graphics.LEFT | Graphics.BOTTOM);
      }
    } catch (Exception ex) {};
  }

  /**
   * Loops while animThread still refers to this thread. While scrolling, it repaints about every
   * 20 ms and moves scrollOffset; otherwise it blocks until showNotify calls notify.
   */
  public final void run(){
    try{
      Thread myThread = Thread.currentThread();
      while (myThread == animThread) {
        if (scrolling) {
          synchronized (this) {
            this.wait(20);
          }
          repaint();
          if(running) {
            // adjust the scroll speed from the held keys
            if ( upPressed ) { if ( speed < 3 ) speed++; }
            else if( speed > 0 && upHeld ) { speed--; }
            else upHeld = false;
            // Holding down once the text has passed its end reverses it: speed drops as low as -8,
            // so the offset shrinks by up to 6 per tick.
            if ( downPressed && pastEnd && firstLine != 0 ) {
              if(speed > -8)speed--;
            } else {
              // Until more than eleven lines are shown, holding down sets speed to -2, which
              // cancels the base step of 2 and holds the text still. With no key held, speed
              // returns to 0.
              if ( !downHeld && visibleEnd <= 11 && (downPressed)) speed = -2;
              else if ( !downHeld && visibleEnd <= 11 && !upPressed && !downPressed ) speed =0;
              if ( speed < 0 && downHeld ) speed++;
              else downHeld = false;
            }
            // Each tick moves the offset by 2 + speed pixels, from -6 at speed -8 up to 5 at speed
            // 3.
            scrollOffset += 2 + speed;
            // Moving back below 150 + lineSpacing restores the previous line and adds one spacing
            // to the offset, so the text does not jump. Moving forward past 175 + lineSpacing
            // drops the top line, which has then reached the top of the band, and sets pastEnd.
            if ( scrollOffset <= 150 + lineSpacing && firstLine > 0) {
              if ( downPressed  ) {  firstLine--; scrollOffset += lineSpacing; }
            } else if ( scrollOffset >= 175 + lineSpacing) { pastEnd = true; firstLine++; scrollOffset -= lineSpacing;  }
            if ( lastLine <= ( visibleEnd -1 ) ) finish();
          }
        }
        else
        {
          synchronized (this) {
            if (!scrolling) this.wait();
          }
        }
      }
    } catch (Exception ex) {};
  }
  /**
   * With closing set, this only releases the images and stops scrolling. Otherwise it stops
   * scrolling and asks the app for the parent screen, screenId / 10.
   */
  public void finish() {
	if (closing)
	  {
		 background = null;
		 arrowImage = null;
		 scrolling = false;
		 closing = false;
		 return;
	  }
    scrolling = false;
    app.showScreen(app.screenId/10);
  }
  /**
   * Back, Cancel and Exit types become the pound-key command; any other type becomes the star-key
   * command, whose label is drawn. A later command of the same kind replaces the earlier one, and
   * nothing is passed to Canvas.
   */
  public final void addCommand(Command cmd) {
    int id=cmd.getCommandType();
    if(id == Command.BACK || id == Command.CANCEL || id== Command.EXIT) altCommand=cmd;
    else mainCommand=cmd;
  }
  public final void setCommandListener(CommandListener l){listener=l;}
  /**
   * Word-wraps the text for the 128-pixel width; with that width a line breaks once it exceeds 78
   * minus the width of "M". txtWidth measures the word being read, and lnWidth the text already
   * placed on the line.
   */
  public final void setText(String text) {
    int txtWidth = 0, lnWidth=0, lineStart=0,i,breakPos=-1, charWidth, lineWidth = width-font.stringWidth("M")-20;
    firstLine=0;
    lineCount=0;
    lines[lineCount]="";
    String curString = null;
    // The trailing space sends the last word through the space branch, which appends it.
    text +=" ";
    char[] chars=text.toCharArray();
    for(i=0;i<chars.length;i++){
      charWidth = font.charWidth(chars[i]);
      txtWidth +=charWidth;
      // A line break flushes the pending word and starts an empty line.
      if(chars[i]=='\r' || chars[i]=='\n'){
        lines[lineCount] += new String(chars,lineStart,i-lineStart);
        lineCount++;
        ensureCapacity(lineCount);
        lines[lineCount] = "";
        lnWidth = 0;
        txtWidth = 0;
        lineStart=i+1;
      }
      else if(chars[i] == ' '){
        lines[lineCount] += new String(chars,lineStart,i-lineStart)+" ";
        txtWidth = 0;
        lnWidth = font.stringWidth(lines[lineCount]);
        lineStart=i+1;
        breakPos = i;
      } else if(txtWidth+lnWidth > (lineWidth - 30) ) {
        // If the line already has a committed word, the word in progress moves whole to a new
        // line. Otherwise a single long word is cut here, and the current character starts the
        // next line.
        if ( breakPos != -1 ) {
          lineCount++;
          ensureCapacity(lineCount);
          lines[lineCount] = new String(chars,lineStart, i - lineStart);
          breakPos = -1;
        }
        else {
          lines[lineCount] += new String(chars,lineStart, i - lineStart);
          lineCount++;
          ensureCapacity(lineCount);
          lines[lineCount] = "";
        }
        txtWidth = charWidth;
        lnWidth = font.stringWidth(lines[lineCount]);
        lineStart=i;
      }
    }
    // Counts the last line, so lineCount ends as the number of lines. Calling ensureCapacity after
    // each increment keeps lines[lineCount] writable.
    lineCount++;
    ensureCapacity(lineCount);
    lastLine = lineCount;
  }
  /**
   * Grows by five only when length equals the array size, which fits the one-step increments in
   * setText.
   */
  public final void ensureCapacity(int length){
    if(length==lines.length){
      String[] temp=new String[lines.length+5];
       System.arraycopy(lines, 0, temp, 0, lines.length);
      lines=temp;
    }
  }
  boolean upPressed,downPressed,upHeld,downHeld, hidden;
  public Image background = null;
  public Image arrowImage = null;
  byte speed;
  
  /**
   * Releasing any key clears both direction flags. upHeld and downHeld stay set, so run can ease
   * the speed back.
   */
  public final void keyReleased(int i) { upPressed = false;downPressed = false; }

  public final void keyPressed(int keyCode)
  {
	// Key code -2 drives upPressed and -1 drives downPressed, which run turns into scroll speed.
	if (keyCode == -2) { upPressed = true; upHeld = true; }
	if (keyCode == -1)  { downPressed = true; downHeld = true; }
    // Soft-key actions are ignored while hidden, except on the high-score table. Each action plays
    // sound 5 first and stops scrolling.
    if ( !hidden || title == "High Scores") {
    if(keyCode == Canvas.KEY_STAR)
    {
      if(mainCommand != null && listener != null)
      {
        app.stopSound();
        app.playSound( DriftNPark.SND_COUNTDOWN );
        listener.commandAction(mainCommand, this);
        scrolling = false;
      }
    } else if (keyCode == Canvas.KEY_POUND && altCommand != null && listener != null)
    {
      app.stopSound();
      app.playSound( DriftNPark.SND_COUNTDOWN );
      listener.commandAction(altCommand, this);
      scrolling = false;
    }
    }
    repaint();
  }

  public final void showNotify() {
    // Spacing is the font height plus 3 (padding 6 minus 3).
    lineSpacing = (byte)(font.getHeight() + padding - 3);
    // The thread is created only once; later shows wake it with notify.
    if (animThread == null) {
      animThread = new Thread(this);
      animThread.start();
    } 
   try {
     // The images are reloaded on every show because hideNotify releases them. A failed load
     // leaves them null, and the background is then skipped.
     background = Image.createImage( "/dataform.png" );
     arrowImage = Image.createImage( "/arrow.png" );
   } catch (Exception ex) {}

    upPressed = false;  downPressed = false;
   if( title != "High Scores") {
    // Text pages start at offset 70, below the screen, and scroll up. The high-score table gets a
    // fixed state and no scrolling.
    scrollOffset = 70;
    scrolling = true;
    synchronized (this) {
      this.notify();
    }
   } else {
     scrollOffset = 76 + 2;
     firstLine = 0;
     lastLine = 2;
     visibleEnd = 2;
     pastEnd = false;
   }
    running =true;
    hidden = false;
    repaint();
  }
/**
 * Draws the arrow frame frameIndex from a strip of frames each frameWidth pixels wide, clipped to
 * that one frame.
 */
public final void drawArrow(Graphics g, Image image, int frameWidth, int frameHeight, int x, int y, int frameIndex, boolean leftToRight) 
  {
	g.setClip(x, y, frameWidth, frameHeight + 2);
	// Shifts the strip left by frameIndex frames so the chosen frame lands at x. For example,
	// frame 1 with width 7 is drawn from x - 7.
	g.drawImage(image, x - frameIndex * frameWidth, y, 0);
	g.setClip(0, 0, width, height);
  }
  boolean running, pastEnd;
 /**
  * Stops sound and scrolling and releases both images. The thread then waits until the next
  * showNotify.
  */
 public final void hideNotify() {
   app.stopSound();
   hidden = true;
   scrolling = false;
   running = false;
   background=null;
   arrowImage= null;
   pastEnd = false;
  }
  /**
   * Makes the next finish() release resources without navigating. DriftNPark clears it when it
   * returns to play.
   */
  public boolean closing = false;
  
}
