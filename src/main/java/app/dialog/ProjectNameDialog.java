/*
 * Asks for a project name in a dialog prefilled from initialName. When ok is pressed with a
 * non-empty name, it closes and passes that name to onName. onCreateView inflates the layout and
 * builds the binding, onViewCreated wires the buttons and the text field, and onDestroyView clears
 * the binding, so the binding is valid only between view creation and destruction. An empty name
 * shows an error on the field and keeps the dialog open; typing clears that error again.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.blackandwhiteimage.R;

import databinding.ProjectNameBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import androidx.viewbinding.ViewBindings;

public final class ProjectNameDialog extends AppCompatDialogFragment
{
   /**
    * Set before the view is created; onViewCreated copies it into the field, and a null leaves the
    * field empty.
    */
   public String initialName;
   /**
    * Receives the entered name after the dialog is dismissed. It may be null, in which case ok
    * only closes the dialog.
    */
   public Function1<? super String, Unit> onName;

   public ProjectNameBinding binding;

   public ProjectNameDialog() {}

   @NonNull
   @Override
   public View onCreateView(
           @NonNull LayoutInflater inflater,
           ViewGroup container,
           Bundle savedInstanceState
   )
   {
      View view = inflater.inflate(
              R.layout.diag_project_name,
              container,
              false
      );
      // Each lookup is preceded by moving missingId to its id, so the thrown message names the
      // first view missing from the layout.
      int missingId = R.id.cancel;
      ImageButton cancel = ViewBindings.findChildViewById(view, R.id.cancel);
      if (cancel != null) {
         missingId = R.id.file_name;
         EditText fileName = ViewBindings.findChildViewById(view, R.id.file_name);
         if (fileName != null) {
            missingId = R.id.file_name_cont;
            LinearLayout fileNameCont = ViewBindings.findChildViewById(view, R.id.file_name_cont);
            if (fileNameCont != null) {
               missingId = R.id.ok;
               ImageButton ok = ViewBindings.findChildViewById(view, R.id.ok);
               if (ok != null) {
                  // The root has to be a ConstraintLayout for this cast to succeed.
                  ConstraintLayout root = (ConstraintLayout) view;
                  this.binding = new ProjectNameBinding(
                          cancel,
                          fileName,
                          fileNameCont,
                          ok,
                          root
                  );
                  return root;
               }
            }
         }
      }
      
      // Reached only when one of the four required children is absent.
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException(
              "Missing required view with ID: ".concat(resourceName)
      );
   }

   @Override
   public void onDestroyView()
   {
      super.onDestroyView();

      // Dropping the binding here releases the destroyed views; handlers that read the binding
      // must not run after this.
      this.binding = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      // Shared by both buttons and switched on view id. Cancel only dismisses, without calling
      // onName, and other ids are ignored. super(1) sets the Kotlin lambda's arity.
      final class NameClickHandler extends Lambda<Unit>
              implements Function1<View, Unit>
      {
         @Override
         public Unit invoke(View view) {
            int id = view.getId();
            if (id != R.id.cancel) {
               if (id == R.id.ok) {
                  ProjectNameBinding binding = ProjectNameDialog.this
                                                .binding;
      
                  String name = binding
                          .fileName
                          .getText()
                          .toString();
                  // Only an exactly empty string is rejected; the text is not trimmed, so a name
                  // made of spaces passes.
                  if (name.length() == 0) {
                     binding
                     .fileName
                     .setError(
                             requireContext().getString(
                                     R.string
                                     .empty_field
                             )
                     );
                  } else {
                     // Dismissing before the callback means onName runs while the dialog is
                     // already closing.
                     dismiss();
                     final Function1<? super String, Unit> callback = onName;
                     if (callback != null) {
                        callback.invoke(name);
                     }
                  }
               }
            } else {
               dismiss();
            }
            
            return Unit.INSTANCE;
         }
   
         public NameClickHandler() {
            super(1);
         }
      }
      
      NameClickHandler nameClick = new NameClickHandler();

      ProjectNameBinding binding = this.binding;
      
      binding.ok.setOnClickListener(new OkClickListener2(nameClick));
      
      binding.cancel.setOnClickListener(new CancelClickListener2(nameClick));
      
      // Attached before the setText below, so the prefilled text also passes through this watcher.
      binding.fileName.addTextChangedListener(
              new TextWatcher() {
                
                  @Override
                  public final void onTextChanged(
                          CharSequence s,
                          int start,
                          int before,
                          int count
                  )
                  {
                     // Clears the "empty field" error as soon as something is typed
                     if (s != null
                            && s.length() > 0) {
                        ProjectNameBinding binding = ProjectNameDialog.this.binding;
            
                        binding
                        .fileName
                        .setError(null);
                     }
                     
                  }

                  @Override
                  public final void beforeTextChanged(
                          CharSequence s,
                          int start,
                          int count,
                          int after
                  )
                  {
                  }

                  @Override
                  public final void afterTextChanged(Editable s)
                  {
                  }
              }
      );
      

      binding.fileName.setText(this.initialName);

      // Focus is requested on the container around the field rather than on the EditText itself.
      binding.fileNameCont.requestFocus();
      
      Dialog dialog = getDialog();
      Window window;
      if (dialog != null) {
         window = dialog.getWindow();
      } else {
         window = null;
      }
      
      // The dialog's window gets the same background drawable that the confirm and rename dialogs
      // use.
      window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
   }

}
